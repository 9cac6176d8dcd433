/*
 * Holds one MIB syntax definition: a type name, its raw syntax text, and what parse extracts from
 * that text. That is either a map from enumerated values to labels or a size or range constraint.
 * Syntax-taking constructors and setSyntaxString call parse, which strips '--' comments before
 * looking for a braced list or a parenthesised constraint. The derived type name and display hint
 * are set separately, and toString combines the names with the raw syntax.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;

public class SyntaxType
  implements Serializable
{
  String _type;
  String _syntaxString;
  String _size;
  String _displayHint;
  /**
   * -1 marks a syntax whose data type code was never supplied.
   */
  byte _dataType = -1;

  /**
   * Keys are enumeration numbers as written and values are their labels; the map is created when
   * the first entry is parsed.
   */
  Hashtable _valuesMap;
  String _derivedType;

  SyntaxType(String paramString1, String paramString2)
  {
    _syntaxString = paramString2;
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    _type = paramString1;
    if ((arrayOfInt == null) && (paramString2 != null)) {
      parse(paramString2);
    }
  }

  SyntaxType(byte paramByte, String paramString1, String paramString2) {
    _dataType = paramByte;
    _type = paramString1;
    _syntaxString = paramString2;
    if (paramString2 != null)
      parse(paramString2);
  }

  SyntaxType(byte paramByte, String paramString)
  {
    _dataType = paramByte;
    _type = paramString;
  }

  public SyntaxType()
  {
  }

  public SyntaxType copy() {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    // The new object re-parses the syntax text, then the original size and a fresh copy of the
    // value map overwrite what parse produced. The copy therefore does not share the original's
    // map.
    SyntaxType localSyntaxType = new SyntaxType(_type, _syntaxString);

    localSyntaxType._dataType = _dataType;
    localSyntaxType._displayHint = _displayHint;
    localSyntaxType._size = _size;
    if (arrayOfInt != null) {
      return this;
    }
    if (_valuesMap != null) {
      localSyntaxType._valuesMap = new Hashtable(_valuesMap);
    }
    localSyntaxType._derivedType = _derivedType;
    return localSyntaxType;
  }
  public String getType() {
    return _type;
  }

  public void setType(String paramString) {
    _type = paramString;
  }

  public void setDerivedType(String paramString) {
    _derivedType = paramString;
  }

  public String getDerivedType() {
    return _derivedType;
  }

  public String getDisplayHint() {
    return _displayHint;
  }

  public void setDisplayHint(String paramString) {
    _displayHint = paramString;
  }
  byte getDataType() {
    return _dataType;
  }

  public String getSyntaxString() {
    return _syntaxString;
  }

  public void setSyntaxString(String paramString) {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    if (arrayOfInt == null)
      _syntaxString = paramString;
    // parse only adds to the existing value map and sets the size only when it finds parentheses,
    // so entries from earlier syntax text are kept.
    if ((arrayOfInt != null) || (paramString != null))
      parse(paramString);
  }

  public String getSize()
  {
    return _size;
  }

  @Override
  public String toString() {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    if (arrayOfInt != null) {
      return _type;
    }
    if (_type == null) {
      return "";
    }
    String str = _type;
    if (_derivedType != null) {
      if (!_derivedType.equalsIgnoreCase(_type)) {
        // Type INTEGER, derived type Status and syntax "{ up(1) }" give "Status (INTEGER) { up(1)
        // }". A derived name equal to the type, ignoring case, is not repeated.
        str = _derivedType + " (" + _type + ")";
      }
      else {
        str = _type;
      }
    }
    if (_syntaxString != null) {
      str = str + " " + _syntaxString;
    }
    return str;
  }

  public String get(String paramString)
  {
    if ((_valuesMap != null) && (paramString != null)) {
      return (String)_valuesMap.get(paramString);
    }

    return null;
  }

  public Hashtable getSyntaxMap() {
    return _valuesMap;
  }

  private void parse(String paramString) {
    if (paramString == null) {
      return;
    }

    paramString = removeComments(paramString);

    // A braced list takes precedence and only the first one is read. Each entry such as "up(1)"
    // stores key "1" against the text before the '(', and entries without parentheses are skipped.
    int i = paramString.indexOf("{");
    if (i >= 0) {
      int j = paramString.indexOf("}", i);
      if (j > 0) {
        String[] arrayOfString = StringSplitter.parse(paramString.substring(i + 1, j), ',', true);

        for (int k = 0; k < arrayOfString.length; k++) {
          int m = arrayOfString[k].indexOf('(');
          if (m < 0)
            continue;
          int n = arrayOfString[k].indexOf(')', m);
          if (n <= 0)
            continue;
          String str1 = arrayOfString[k].substring(m + 1, n).trim();
          String str2 = arrayOfString[k].substring(0, m);
          if (_valuesMap == null) {
            _valuesMap = new Hashtable();
          }
          _valuesMap.put(str1, str2);
        }
      }

      return;
    }

    i = paramString.indexOf("(");
    if (i >= 0) {
      int j = paramString.indexOf(")", i);
      if (j > 0) {
        // In "OCTET STRING (SIZE (0..255))" the first ')' closes the inner range, so when SIZE
        // follows the '(' the end steps past it, giving "SIZE (0..255)". "INTEGER (0..100)" gives
        // "0..100".
        int k = paramString.indexOf("SIZE", i);
        if (k >= 0)
          j++;
        _size = paramString.substring(i + 1, j);
      }

      return;
    }
  }

  private static String removeComments(String paramString)
  {
    int i;
    int k;
    // Each "--" removes text up to the next newline (code 10), keeping the newline, or to the end
    // when no newline follows.
    while ((i = paramString.indexOf("--")) >= 0) {
      k = paramString.indexOf(10, i);
      if (k < 0) {
        k = paramString.length();
      }
      int j = paramString.length();
      paramString = paramString.substring(0, i) + paramString.substring(k, j);
    }

    return paramString;
  }
}
