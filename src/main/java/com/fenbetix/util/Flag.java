package com.fenbetix.util;

/**
 * A boolean a method sets for its caller, e.g. the SNMP SET dialog reports that the values
 * could not be turned into variable bindings.
 */
public class Flag
{
    private boolean _value;

    public Flag(boolean value)
    {
        _value = value;
    }

    public boolean getValue()
    {
        return _value;
    }

    public void setValue(boolean value)
    {
        _value = value;
    }
}
