package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

/** The bean to save storage information */

public class StorageInfo
        implements Serializable
{
    /**
     * Name, description, size and used amount are kept as the strings passed in. This bean does no
     * parsing, unit scaling or range checks.
     */
    private String name;
    private String descr;
    private String size;
    private String used;
    /**
     * Defaults to 1, not 0, when setUnit is never called.
     */
    private int unit = 1;

    /**
     * get the description of the storage.
     * @return the description
     */
    public String getDescr()
    {
        return descr;
    }
    /**
     * set the description
     */
    public void setDescr(String descr)
    {
        this.descr = descr;
    }
    /**
     * get the size of the storage
     */
    public String getSize()
    {
        return this.size;
    }
    /**
     * set the size
     */
    public void setSize(String sz)
    {
        this.size = sz;
    }
    /**
     * get the used storage size
     */
    public String getUsed()
    {
        return this.used;
    }
    /**
     * set the used size
     */
    public void setUsed(String used)
    {
        this.used = used;
    }
    /**
     * get the name of the storage
     */
    public String getName()
    {
        return name;
    }
    /**
     * set the name of the storage
     */
    public void setName(String name)
    {
        this.name = name;
    }
    /**
     * get the unit of the size
     */
    public int getUnit()
    {
        return unit;
    }
    /**
     * set the unit of the size.
     */
    public void setUnit(int unit)
    {
        this.unit = unit;
    }
}
