/*
 * Serializable holder for one variable binding's OID, name, value type and value, all as strings.
 * It has plain getters and setters, does no validation, and each field is null until set.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class SessionItem implements Serializable
{
    private String oid;

    private String name;

    private String valueType;

    private String value;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValueType(String valueType)
    {
        this.valueType = valueType;
    }

    public void setOid(String oid)
    {
        this.oid = oid;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getOid()
    {
        return oid;
    }

    public String getValueType()
    {
        return valueType;
    }

    public String getValue()
    {
        return value;
    }

}
