package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

import com.fenbetix.snmp.Oid;

/**
 * Holds a name, an Oid and a value. The no-argument and two-argument constructors leave oid null.
 * Serializing succeeds only if a non-null Oid is itself serializable.
 */
public class VarBinding implements Serializable
{
    private String name;
    private Oid oid;
    private String value;

    /**
     * Creates a new instance with <code>null</code> values.
     */
    public VarBinding()
    {}

    /**
     * Creates a new object with the given properties.
     *
     * @param name
     * @param value
     */
    public VarBinding(String name, String value)
    {
        this.name = name;
        this.value = value;

    }

    /**
     * Creates a new object with the given properties.
     *
     * @param name
     * @param oid
     * @param value
     */
    public VarBinding(String name, Oid oid, String value)
    {
        this.name = name;
        this.oid = oid;
        this.value = value;
    }

    /**
     * Sets the name for the VarBinding.
     *
     * @param name
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the name of this VarBinding.
     *
     * @return name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the Oid for the VarBinding.
     *
     * @param oid
     */
    public void setOid(Oid oid)
    {

        this.oid = oid;

    }

    /**
     * Gets the Oid of this VarBinding.
     *
     * @return oid(<code>Oid</code>).
     */
    public Oid getOid()
    {

        return oid;

    }

    /**
     * Sets the value for the VarBinding.
     *
     * @param value
     */
    public void setValue(String value)
    {

        this.value = value;

    }

    /**
     * Gets the value of this VarBinding.
     *
     * @return value.
     */
    public String getValue()
    {

        return value;

    }
}
