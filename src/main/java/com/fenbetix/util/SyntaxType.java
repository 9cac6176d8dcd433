/*
 * Holds one MIB-style syntax description: a type name, an optional derived type, a display hint, a
 * data type byte and the raw syntax string. Parsing the syntax string fills either an enumeration
 * map from value to label, when it has braces, or a size text, when it has parentheses. toString
 * joins the derived type, the type and the syntax.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class represents a object type, it's derived type, size and value range.
 */
public class SyntaxType implements Serializable
{
  String _size, _type;
  /**
   * Stays -1 unless a byte constructor or copy sets it.
   */
  byte _dataType=-1;
  String _syntaxString;
  String _displayHint;
  /**
   * Map contains all possible syntax values, the mapping
   *   is from value to description.
   */
  Hashtable _valuesMap;
  String _derivedType;

  /**
   * The syntax string is parsed only when MibBrowserUtil.getState() returns 0; otherwise only the
   * two strings are stored.
   */
  SyntaxType(String type, String syntaxString)
  {
    this._syntaxString = syntaxString;
    this._type = type;
           int index=MibBrowserUtil.getState();
    if (index==0)
    {
      if (syntaxString==null)
        return;
      parse(syntaxString);
    }
  }

  SyntaxType(byte dataType, String type)
  {
    _dataType = dataType;
    _type = type;
  }

  SyntaxType(byte dataType,String type, String syntaxString) {
    _dataType=dataType;
    _type=type;
    _syntaxString = syntaxString;
    if (syntaxString==null)
      return;
    parse(syntaxString);
  }

  public SyntaxType() {
  }

  public SyntaxType copy()
  {
           int index=MibBrowserUtil.getMode();
    // The copy parses _syntaxString again in its constructor, and the other fields are then copied
    // over it; when getMode() is 0 the receiver itself is returned instead.
    SyntaxType copy = new SyntaxType(_type, _syntaxString);
    copy._dataType = _dataType;
    copy._displayHint = _displayHint;
    copy._size = _size;
    if (index==0)
    {
      return this;
    }
    if (this._valuesMap!=null)
      copy._valuesMap = new Hashtable(this._valuesMap);

    copy._derivedType = this._derivedType;
    return copy;
  }
  public String getType()
  {
    return _type;
  }
  public void setType(String type)
  {
    this._type = type;
  }
  public void setDerivedType(String type)
  {
    _derivedType = type;
  }
  public String getDerivedType()
  {
    return _derivedType;
  }

  public String getDisplayHint()
  {
    return _displayHint;
  }
  public void setDisplayHint(String displayHint)
  {
    _displayHint = displayHint;
  }

  byte getDataType()
  {
    return _dataType;
  }
  public String getSyntaxString()
  {
    return _syntaxString;
  }

  public void setSyntaxString(String value)
  {
           int jj=MibBrowserUtil.getMode();
    // With a nonzero mode the value is stored and a null ends here; with mode 0 it is parsed but
    // not stored.
    if (jj!=0)
    {
      _syntaxString = value;
      if (value==null)
        return;

    }
    parse(value);

  }

  public String getSize()
  {
    return _size;
  }
  @Override
  public String toString()
  {
           int index=MibBrowserUtil.getState();
    String rs = _type;
    if (index==0)
    {
      // A null type gives an empty string, even when a derived type is set.
      if (rs != null)
      {
      if (index==0)
      {
        if (_derivedType != null)
        {
          rs = _derivedType;
                 if (index==0)
                 {
          if (!rs.equalsIgnoreCase(_type))
          {
            // Example: type INTEGER, derived type Status and syntax {up(1)} give "Status (INTEGER)
            // {up(1)}"; names equal ignoring case give just the type.
            rs = _derivedType + " (" + _type + ")";
          }
          else
            rs = _type;
          }
        }
        else
        {
          rs = _type;
        }
      }
      if (index==0)
      {
        if (this._syntaxString != null)
        {
          rs += " " + _syntaxString;
        }
      }
      }
      else
        rs = "";
    }
    return (rs);
  }

  public String get(String key)
  {
    String rs = null;
    // Keys are the trimmed texts inside parentheses, such as "1"; the result is null when no
    // enumeration was parsed or the key is null.
    if (_valuesMap!=null&&key!=null)
       rs = (String)_valuesMap.get(key);
    return rs;
  }

  public Hashtable getSyntaxMap()
  {
    return this._valuesMap;
  }
  /**
   * Uses to parse something like {int(1),out(2)}.
   */
  private void parse(String content)
  {
    if (content == null)
      return;

    // Comments are removed first, so braces or parentheses inside "--" comments are not parsed.
    content = removeComments(content);
    int i = content.indexOf("{");
    if(i >= 0)
    {
      int j = content.indexOf("}", i);
      if(j > 0)
      {
        String str = content.substring(i + 1, j);
        String vals[] = StringSplitter.parse(str, ',', true);
        for (int k = 0; k < vals.length; k++)
        {
          // Each piece such as up(1) maps its trimmed parenthesised text "1" to the text before
          // '(', here "up"; pieces lacking either parenthesis are skipped.
          int openParen = vals[k].indexOf('(');
          if (openParen<0)
            continue;
          int closeParen = vals[k].indexOf(')',openParen);
          if (closeParen <=0)
            continue;
          String value = vals[k].substring(openParen + 1, closeParen).trim();
          String desc = vals[k].substring(0, openParen);
          if (_valuesMap==null)
            _valuesMap = new Hashtable();
          _valuesMap.put(value,desc);
        }
      }
    } // parse int enumeration

    //
    // do size parse
    //
    else
    {
      i = content.indexOf("(");
      if (i >= 0)
      {
        int j = content.indexOf(")", i);
        if (j > 0)
        {
          // When SIZE follows the '(', the end moves past the first ')', so "OCTET STRING (SIZE
          // (0..255))" gives "SIZE (0..255)", while "INTEGER (0..100)" gives "0..100".
          int k = content.indexOf("SIZE", i);
          if (k >= 0)
            j=j+1;
          _size = content.substring(i + 1, j);
        }
      }
    }//~ end size parse
  }

  private static String removeComments(String content)
  {
    int i=-1;
    // Each pass cuts from "--" up to the next newline, or to the end of the text; the newline is
    // kept, and the loop stops once no "--" remains.
    while ((i=content.indexOf("--"))>=0)
    {
      int j = content.indexOf('\n',i);
      if(j<0)
        j = content.length();
      content = content.substring(0,i)+content.substring(j,content.length());
    }
    return content;
  }
}
