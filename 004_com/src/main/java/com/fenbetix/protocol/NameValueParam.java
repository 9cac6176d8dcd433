/*
 * Splits a "name=value" field at its first '=' into a name and a value. It can optionally pass the
 * value through StringUtil.remove to take out quote characters. The raw field is kept and returned
 * by toString.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.StringUtil;

public class NameValueParam implements java.io.Serializable
{
    String _name;
    String _value;
    boolean _stripQuote = true;
    String _field;

    public NameValueParam(String field)
    {
        this(field, true);
    }

    public NameValueParam(String field, boolean stripQuote)
    {
        _field = field;
        parse(stripQuote);
    }

    private boolean parse(boolean stripQuote)
    {
        _stripQuote = stripQuote;
        boolean retVal = true;
        int pos = _field.indexOf("=");
        // A pos of 0 or less covers both a missing '=' and a leading '=', so "flag" and "=x" both
        // become a name with a null value.
        if (pos <= 0)
        {
            _name = _field;
        }
        else
        {
            _name = _field.substring(0, pos);
            _value = _field.substring(pos+1);
            if (_stripQuote)
            {
                // The two-character backslash-quote sequence is handled before the lone quote
                // character, so the lone-quote pass cannot split that sequence and leave a stray
                // backslash.
                _value = StringUtil.remove(_value, "\\\"");
                _value = StringUtil.remove(_value, '"');
            }
        }
        // Always true; the constructor ignores the result.
        return retVal;
    }

    public String getName()
    {
	    return _name;
    }

    public String getValue()
    {
	    return _value;
    }

    public String toString()
    {
	    return _field;
    }
}
