package com.fenbetix.util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Syntax type of a MIB object: type name plus additional information.
 * <p>This class defines the following properties:
 * <ul>
 * <li>type: A string representation of a data type such as "ObjectIdentifier", "Integer32"
 * <li>size: The text inside the parentheses of the syntax string, for example a SIZE clause
 * <li>syntaxString: The syntax string; enumerated values in braces are mapped by their value
 * <li>dataType: The data type code. The default value is -1.
 * </ul>
 *
 */
public class SyntaxType implements Serializable
{
    /**
     * Maps each enumeration value (trimmed text in parentheses) to its name. Created on the first
     * entry, null while there are none.
     */
    Hashtable _valuesMap;
    String _syntaxString;
    String _size;
    String _type;

    /**
     * -1 means no data type has been set.
     */
    byte _dataType = -1;
    String _displayHint;
    String _derivedType;

    /**
     * Constructor for internal use only.
     *
     * @param type the type name
     * @param syntaxString the syntax string
     */
    SyntaxType(String type, String syntaxString)
    {
        _syntaxString = syntaxString;
        _type = type;
        // In the alternate flow only the type and syntax string are kept; the string is not
        // parsed.
        if (MibBrowserUtil.isAlternateFlow()) return;
        if (syntaxString == null) return;

        parse(syntaxString);
    }

    /** Constructor for internal use only. */
    SyntaxType(byte dataType, String type)
    {
        _dataType = dataType;
        _type = type;
    }

    /** Constructor for internal use only. */
    SyntaxType(byte dataType, String type, String syntaxString)
    {
        _dataType = dataType;
        _type = type;
        _syntaxString = syntaxString;
        if (syntaxString == null) return;

        parse(syntaxString);
    }

    /**
     * Creates an empty <code>SyntaxType</code> object.
     * Use {@link #setType} to set a type.
     */
    public SyntaxType()
    {
    }

    /** Return a copy of this syntax type value */
    public SyntaxType copy()
    {
        // Outside the normal flow this returns the receiver itself, so changes to the result also
        // change this object.
        SyntaxType type = new SyntaxType(_type, _syntaxString);
        type._dataType = _dataType;
        type._displayHint = _displayHint;
        type._size = _size;
        if (MibBrowserUtil.isNormalFlow())
        {
            if (_valuesMap != null)
                type._valuesMap = new Hashtable(_valuesMap);
            type._derivedType = _derivedType;
            return type;
        }
        return this;
    }

    /** Return the type */
    public String getType()
    {
        return _type;
    }

    /**
     * Set the type.
     *
     * @param type SMI type or common syntax
     */
    public void setType(String type)
    {
        _type = type;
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

    /**
     * Set the syntax string and parse it.
     *
     * @param str String
     */
    public void setSyntaxString(String str)
    {
        // In the alternate flow the stored syntax string stays unchanged, but the new string is
        // still parsed. parse adds to the existing values map without clearing it.
        if (!MibBrowserUtil.isAlternateFlow())
        {
            _syntaxString = str;
            if (str == null) return;
        }

        parse(str);
    }

    /**
     * Return the size of sequence type(for example Octet string)
     * or null if no size was defined
     *
     * @return sequence type size
     */
    public String getSize()
    {
        return _size;
    }

    @Override
    public String toString()
    {
        if (MibBrowserUtil.isAlternateFlow()) return _type;
        if (_type == null) return "";

        String result;

        // The derived type comes first, with the base type in parentheses unless the two match
        // ignoring case. For example: "DisplayString (OCTET STRING) (SIZE (0..255))".
        if (_derivedType != null)
        {
            if (!_derivedType.equalsIgnoreCase(_type))
                result = _derivedType + " (" + _type + ")";
            else
                result = _type;
        } else
            result = _type;

        if (_syntaxString != null)
            result += " " + _syntaxString;
        return result;
    }

    /**
     * Return the name mapped to the specified value.
     * For example for the syntax {na(0), operational(1), defaults(2)}
     * get("0") returns the name "na".
     *
     * @param label the value given in parentheses
     * @return the name, or null
     */
    public String get(String label)
    {
        return (_valuesMap == null || label == null) ? null :
                (String) _valuesMap.get(label);
    }

    /**
     * Return hashtable with syntax names mapped by value
     *
     */
    public Hashtable getSyntaxMap()
    {
        return _valuesMap;
    }


    /** Parse type string and build its values list or size, if available. */
    private void parse(String syntaxString)
    {
        if (syntaxString == null) return;
        String str = removeComments(syntaxString);
        // Only the first brace pair is read, up to the first '}' after '{'.
        int index = str.indexOf("{");
        if (index >= 0)
        {
            int endIdx = str.indexOf("}", index);

            if (endIdx > 0)
            {
                String[] data = DelimitedParser.parse(str.substring(index + 1, endIdx), ',',
                        true);
                int idx;
                String type0;
                String type;
                for (int i = 0; i < data.length; i++)
                {
                    idx = data[i].indexOf('(');
                    if (idx >= 0)
                    {
                        idx++;
                        endIdx = data[i].indexOf(')', idx);
                        // Entries with no '(' or no following ')' are skipped. A repeated value
                        // keeps the last name. The name is the text before '(', and it is not
                        // trimmed here.
                        if (endIdx > 0)
                        {
                            type0 = data[i].substring(idx, endIdx).trim();
                            type = data[i].substring(0, idx - 1);
                            if (_valuesMap == null)
                                _valuesMap = new Hashtable();
                            _valuesMap.put(type0, type);
                        }
                    }
                }
            }
        } else
        {
            // check if "size" present
            index = str.indexOf("(");
            if (index < 0)
            {
                return;
            }
            int endIdx = str.indexOf(")", index);

            if (endIdx > 0)
            {
                // With SIZE, the first ')' closes the inner range, so one more character is kept:
                // "(SIZE (0..255))" gives "SIZE (0..255)", while "(0..255)" gives "0..255".
                if (str.indexOf("SIZE", index) >= 0)
                    endIdx++;
                _size = str.substring(index + 1, endIdx);
            }
        }
    }

    /** Removes comments (--) from a string. */
    private static String removeComments(String str)
    {
        // Everything from each "--" to the end of its line is removed, including any text after a
        // closing "--". The newline itself is kept.
        int index = str.indexOf("--");
        while (index >= 0)
        {
            int endIndex = str.indexOf('\n', index);
            if (endIndex < 0)
            {
                endIndex = str.length();
            }
            str = str.substring(0, index) + str.substring(endIndex, str.length());
            index = str.indexOf("--");
        }
        return str;
    }

}
