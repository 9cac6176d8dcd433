/*
 * Serializable holder pairing a name with a StoredValue; both stay null until their setters are
 * called, which suits bean-style filling through the no-argument constructor.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class NamedValue implements Serializable
{
    private String name;

    private StoredValue value;

    public NamedValue()
    {
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(StoredValue value)
    {
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public StoredValue getValue()
    {
        return value;
    }

}
