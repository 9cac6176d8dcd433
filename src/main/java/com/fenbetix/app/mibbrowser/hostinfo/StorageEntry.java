package com.fenbetix.app.mibbrowser.hostinfo;

import java.io.Serializable;

/**
 * A storage entry: name, description, size, used amount and allocation unit.
 *
 */
public class StorageEntry implements Serializable
{

    private String _name;

    /**
     * Size and used amount are kept as strings exactly as given; nothing here parses them.
     */
    private String _size;

    private String _used;

    private String _descr;

    /**
     * Defaults to 1, so an entry whose unit is never set reports an allocation unit of 1.
     */
    private int _unit = 1;

    /**
     * Returns the descr attribute.
     * @return String
     */
    public String getDescr()
    {
        return _descr;
    }

    /**
     * Sets the descr attribute.
     * @param descr the descr attribute.
     */
    public void setDescr(String descr)
    {
        _descr = descr;
    }

    /**
     * Returns the size attribute.
     * @return String
     */
    public String getSize()
    {
        return _size;
    }

    /**
     * Sets the size attribute.
     * @param size the size attribute.
     */
    public void setSize(String size)
    {
        _size = size;
    }

    /**
     * Returns the used attribute.
     * @return String
     */
    public String getUsed()
    {
        return _used;
    }

    /**
     * Sets the used attribute.
     * @param used the used attribute.
     */
    public void setUsed(String used)
    {
        _used = used;
    }

    /**
     * Returns the name attribute.
     * @return String
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Sets the name attribute.
     * @param name the name attribute.
     */
    public void setName(String name)
    {
        _name = name;
    }

    /**
     * Returns the unit attribute.
     * @return int
     */
    public int getUnit()
    {
        return _unit;
    }

    /**
     * Sets the unit attribute.
     * @param unit the unit attribute.
     */
    public void setUnit(int unit)
    {
        _unit = unit;
    }

}
