package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;

public class SyntaxType implements Serializable
  {
	  String		_type;
	  String		_derivedType;
	  String		_size;
	  byte		  _dataType = -1;
	  String		_syntaxString;
	  String		_displayHint;
	  Hashtable	              _valuesMap;
	  
	  
	  /**
	   * Parsing happens at construction, so _size or _valuesMap are filled before the object is
	   * used.
	   */
	  SyntaxType(String type, String syntaxString)
	  {
		_syntaxString = syntaxString;
		_type = type;
		if (syntaxString != null)
		  this.parse(syntaxString);
	  }
	  
	  SyntaxType(byte dataType, String type)
	  {
		_dataType = dataType;
		_type = type;
	  }
	  
	  SyntaxType(byte dataType, String type, String syntaxStr)
	  {
		_dataType = dataType;
		_type = type;
		_syntaxString = syntaxStr;
		if (syntaxStr != null)
		  this.parse(syntaxStr);
	  }
	  
	  public SyntaxType()
	  {
	  }
	  
	  /**
	   * The constructor re-parses the syntax string. The copied _size, and the map when present,
	   * then replace the parsed ones. The map is a new Hashtable holding the same keys and values.
	   */
	  public SyntaxType copy()
	  {
		SyntaxType newST = new SyntaxType(this._type, this._syntaxString);
		newST._dataType = _dataType;
		newST._displayHint = this._displayHint;
		newST._size = this._size;
		
		if (_valuesMap != null)
		{
		  newST._valuesMap = new Hashtable(this._valuesMap);
		}
		newST._derivedType = this._derivedType;
		return newST;
		
	  }
	  
	  /**
	   * Return the basic syntax type.
	   * 
	   * @return Returns the type.
	   */
	  public String getType()
	  {
		return _type;
	  }
	  
	  /**
	   * Set the basic syntax type.
	   * 
	   * @param type The type to set.
	   */
	  public void setType(String type)
	  {
		this._type = type;
	  }
	  
	  /**
	   * Set derived type.
	   * 
	   * @param derivedType the derived type to set
	   */
	  public void setDerivedType(String derivedType)
	  {
		this._derivedType = derivedType;
	  }
	  
	  /**
	   * Return the derived type. If derived type is not defined, return null;
	   * 
	   * @return Returns the derivedType.
	   */
	  public String getDerivedType()
	  {
		return _derivedType;
	  }
	  
	  /**
	   * Return the display hint.
	   * 
	   * @return Returns the displayHint.
	   */
	  public String getDisplayHint()
	  {
		return _displayHint;
	  }
	  
	  /**
	   * Sets the display hint.
	   * 
	   * @param displayHint The displayHint to set.
	   */
	  public void setDisplayHint(String displayHint)
	  {
		_displayHint = displayHint;
	  }
	  
	  /**
	   * Gets the underlying data type.
	   * 
	   * @return Returns the dataType.
	   */
	  byte getDataType()
	  {
		return _dataType;
	  }
	  
	  /**
	   * Return syntax string.
	   * 
	   * @return syntax string or null when does not exist.
	   */
	  public String getSyntaxString()
	  {
		return _syntaxString;
	  }
	  
	  /**
	   * Sets syntax string and parse it
	   * 
	   * @param syntaxString
	   */
	  public void setSyntaxString(String syntaxString)
	  {
		this._syntaxString = syntaxString;
		// Parsing only adds to the map or sets _size; earlier entries are not cleared. A null
		// string is stored and parsing is skipped.
		this.parse(syntaxString);
	  }
	  
	  /**
	   * Return the size of the syntax type, as found in parentheses of the
	   * syntax string.
	   * 
	   * @return the size of the syntax type, or null if no size is defined
	   */
	  public String getSize()
	  {
		return _size;
	  }
	  
	  @Override
	  public String toString()
	  {
		if (_type == null)
		  return "";
		
		String _str = _type;
		if (_derivedType != null)
		{
		  // When the derived type differs from the base type, ignoring case, both are shown as
		  // "Derived (BASE)".
		  if (!_derivedType.equalsIgnoreCase(_type))
			_str = _derivedType + " (" + _type + ")";
		}
		
		if (_syntaxString != null)
		  _str += " " + _syntaxString;
		
		return _str;
	  }
	  
	  /**
	   * get syntax map object. Syntax map is the map defined in the
	   * SYNTAX clause, for example <br>
	   * <br>
	   * <blockquote> INTEGER { other(1), inService(2) } </blockquote> <br>
	   * In this case, method <code>get("2")</code> will return the name
	   * in front of "(2)".
	   * 
	   * @param value - the key to retrieve syntax map, all values are stored as
	   *          String in the map.
	   * @return attribute corresponding to the key supplied, or null if given no
	   *         attribute for the key.
	   */
	  public String get(String value)
	  {
		String attributes = null;
		if (_valuesMap != null && value != null)
		{
		  attributes = (String) _valuesMap.get(value);
		}
		return attributes;
	  }
	  
	  /**
	   * return syntax map as a Hashtable
	   * 
	   * @return syntax map in Hashtable where key is the String found in
	   *         parentheses.
	   * @see #get
	   */
	  public Hashtable getSyntaxMap()
	  {
		return _valuesMap;
	  }
	  
	  private void parse(String syntaxString)
	  {
		if (syntaxString == null)
		  return;
		
		syntaxString = removeComments(syntaxString);
		/*
		 * fill _valuesMap or _size
		 */
		int start = syntaxString.indexOf("{");
		if (start >= 0)
		{
		  int end = syntaxString.indexOf("}", start);
		  if (end > 0)
		  {
        String _str = syntaxString.substring(start + 1, end);
        String _valueTok[] = StringSplitter.parse(_str, ',', true);
  
        for (int i = 0; i < _valueTok.length; i++)
        {
          int ii = _valueTok[i].indexOf('(');
          if (ii >= 0)
          {
            int ie = _valueTok[i].indexOf(')', ii);
            if (ie > 0)
            {
              // The key is the trimmed text inside the parentheses. The value is the token text
              // before '(' without trimming. For "inService(2)", this gives "2" -> "inService".
              String _key = _valueTok[i].substring(ii + 1, ie).trim();
              String _value = _valueTok[i].substring(0, ii);
              if (_valuesMap == null)
                _valuesMap = new Hashtable();
              _valuesMap.put(_key, _value);
            }
          }
        }
		  }
      return;
		}
    else {
		  /* length case */
      start = syntaxString.indexOf("(");
		  if (start >= 0)
		  {
			// end is the first ')' after the first '(', which is the inner one for nested
			// parentheses.
			int end = syntaxString.indexOf(")", start);
			if (end > 0)
      {
        int ii = syntaxString.indexOf("SIZE", start);
        // When SIZE follows the '(', end is moved past the inner ')'. For example, "OCTET STRING
        // (SIZE (0..255))" gives _size "SIZE (0..255)", while "INTEGER (0..100)" gives "0..100".
        if (ii >= 0)
          end++;

        _size = syntaxString.substring(start + 1, end);
      }
      return;
		  }
      else {
        return;
      }
		}
	  }
	  
	  /**
	   * remove all comments "--" comments from the specified string
	   */
	  private static String removeComments(String str)
	  {
		int index = str.indexOf("--");
		while (index >= 0)
		{
		  // A comment runs from "--" to the next line feed. The line feed itself is kept.
		  int eolIndex = str.indexOf((char) 0x0a, index);
		  if (eolIndex < 0)
			eolIndex = str.length();
		  
		  str = str.substring(0, index) + str.substring(eolIndex, str.length());
		  // The search resumes at the same index because the removed text has shifted the
		  // following text there.
		  index = str.indexOf("--", index);
		}
		return str;
	  }
	  
  }
