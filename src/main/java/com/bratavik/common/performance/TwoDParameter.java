/*
 * Serialises a list of rows of cells to text and rebuilds it, writing each cell followed by
 * SEPARATOR2 and each row followed by a block terminator. fromText replaces _list with the parsed
 * rows and fills _parameterList with every cell in reading order. ThreeDParameter extends this
 * format with one more level.
 */
package com.bratavik.common.performance;

import java.util.ArrayList;
import java.util.List;

public class TwoDParameter extends QueryParameter
{
  protected static final String SEPARATOR2 = "EfgH,";

  public static final int MATCH_SIMPLE = 0;
  public static final int MATCH_MULTICONDITIONS = 1;
  public static final int MATCH_EXPRESSION = 2;

  /*
   * @see com.bratavik.common.performance.QueryParameter#toText()
   */
  @Override
  public String toText()
  {
    // Example: rows [["a",""],["b"]] produce "aEfgH,aB.dEfgH,AbCd;bEfgH,AbCd;".
    StringBuffer buffer = new StringBuffer();
    for (int i = 0, to = _list.size(); i < to; i++ )
    {
      List row = (List) _list.get(i);
      for (int j = 0, m = row.size(); j < m; j++ )
      {
        // Empty cells become a marker so that an empty last cell survives split on reading; a null
        // cell throws NullPointerException.
        if (row.get(j).toString().length() == 0)
        {
          buffer.append("aB.d");
        }
        else
        {
          buffer.append(row.get(j));
        }
        buffer.append(SEPARATOR2);
      }
      buffer.append("AbCd;");
    }
    return buffer.toString();
  }

  /*
   * @see com.bratavik.common.performance.QueryParameter#fromText(java.lang.Object)
   */
  @Override
  public void fromText(Object text)
  {
    // Both lists are cleared before parsing, so a null text leaves them empty.
    _list.clear();
    _parameterList.clear();
    if (text == null)
    {
      return;
    }
    String[] threeDArray = text.toString().split("AbCd;");
    for (int i = 0, to = threeDArray.length; i < to; i++ )
    {
      // split takes a regex, and this separator holds no regex metacharacters, so it matches
      // literally; the empty string after the final separator is dropped.
      String[] array = threeDArray[i].split(SEPARATOR2);
      List row = new ArrayList(array.length);
      for (int j = 0, m = array.length; j < m; j++ )
      {
        // The marker is turned back into an empty string, restoring the row toText wrote.
        if (array[j].equals("aB.d"))
        {
          row.add("");
          _parameterList.add("");
        }
        else
        {
          row.add(array[j]);
          _parameterList.add(array[j]);
        }
      }
      _list.add(row);
    }
  }

}
