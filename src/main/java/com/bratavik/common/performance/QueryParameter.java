/*
 * Keeps query parameter values in an ordered list and converts them to and from a single string.
 * In that string, each value is followed by the SEPARATOR1 marker and empty values are written as
 * the BLANK marker. A second list, _parameterList, is filled only by fromText. Values added
 * through add or addAll therefore appear in getList but not in getParameterList.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.IQueryParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QueryParameter implements IQueryParameter
{

  public static final int SELECTED = 0;
  public static final int UNSELECTED = 1;
  /**
   * toText and fromText write these markers as literals, so a value containing the separator text
   * reads back as two values.
   */
  protected static final String SEPARATOR1 = "AbCd;";
  protected static final String BLANK = "aB.d";
  protected List _list = new ArrayList();
  protected List _parameterList = new ArrayList();

  public QueryParameter()
  {
  }

  @Override
  public Object get(int index)
  {
    return _list.get(index);
  }

  @Override
  public List getList()
  {
    return _list;
  }

  @Override
  public List getParameterList()
  {
    if (_parameterList == null)
    {
      _parameterList = new ArrayList();
    }
    return _parameterList;
  }

  @Override
  public Object getParameterValue(int index)
  {
    return _parameterList.get(index);
  }

  @Override
  public int getParameterListSize()
  {
    return _parameterList.size();
  }

  @Override
  public int size()
  {
    return _list.size();
  }

  @Override
  public void add(Object parameter)
  {
    _list.add(parameter);
  }

  @Override
  public void addAll(Collection parameters)
  {
    _list.addAll(parameters);
  }

  @Override
  public void clear()
  {
    _list.clear();
  }

  @Override
  public String toText()
  {
    // empty values are encoded with the blank marker, each value followed by the separator
    StringBuffer buffer = new StringBuffer();
    // Example: ["a", "", null] encodes as aAbCd;aB.dAbCd;aB.dAbCd;, and both null and "" read back
    // as "".
    for (int i = 0; i < _list.size(); ++i)
    {
      Object item = _list.get(i);
      String itemStr = "";
      if (item != null)
      {
        itemStr = item.toString();
      }
      if (itemStr.length() == 0)
      {
        buffer.append("aB.d");
      }
      else
      {
        buffer.append(_list.get(i));
      }
      buffer.append("AbCd;");
    }
    return buffer.toString();
  }

  @Override
  public void fromText(Object source)
  {
    _list.clear();
    if (_parameterList == null)
    {
      _parameterList = new ArrayList();
    }
    else
    {
      _parameterList.clear();
    }
    if (source == null || source.toString().length() == 0)
    {
      return;
    }
    String[] values = source.toString().split("AbCd;");
    for (int index = 0; index < values.length; ++index)
    {
      if (values[index].equals("aB.d"))
      {
        _list.add("");
        _parameterList.add("");
      }
      else
      {
        _list.add(values[index]);
        _parameterList.add(values[index]);
      }
    }
  }
}
