package com.fenbetix.snmp.agent;

import java.io.Serializable;

/**
 * A name and a value as strings, such as a translated OID name with its translated value, or a
 * MIB module clause (LAST-UPDATED, ORGANIZATION, ...) with its text.
 */
public class NameValuePair implements Serializable
{
    private final String _name;
    private final String _value;

    public NameValuePair(String name, String value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }

    @Override
    public String toString()
    {
        return _name + "=" + _value;
    }
}
