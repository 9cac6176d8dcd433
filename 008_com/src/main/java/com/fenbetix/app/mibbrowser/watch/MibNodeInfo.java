/*
 * Holds the display attributes of one MIB node (name, OID, description, type labels, access, hint
 * text, tree position and a timestamp) as a serializable bean with getters and setters and no
 * logic of its own. Two accessors read fields with other names: getSyntax returns the value stored
 * by setLabel, and getHintText returns the value stored by setSyntax.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.io.Serializable;

public class MibNodeInfo implements Serializable
{
    /**
     * ID of a value.
     */
    public int index;

    private String name;

    /**
     * the description of a mib node.
     */
    private String description;

    /**
     * Raw byte code with no check against any set of values in this class; it stays 0 until
     * setStatus is called.
     */
    private byte status;


    private String oid;

    /**
     * the data type of a mib node.
     */
    private String label;


    private String format;

    /**
     * the alias of data type of a mib node.
     */
    private String alias;

    /**
     * a String to display hint text of value.
     */
    private String syntax;

    /**
     * a String to display access type of mib node
     */
    private String access;

    /**
     * a String to display hint text of value.
     */
    private String hint;

    private int level;

    private int order;

    /**
     * Oid tree node in mib tree.
     */
    private TreeNode2 node;

    /**
     * Plain long with no unit imposed here; it stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public void setOid(String oid)
    {
        this.oid = oid;
    }

    public String getOid()
    {
        return oid;
    }

    public byte getStatus()
    {
        return status;
    }

    public void setStatus(byte status)
    {
        this.status = status;
    }

    /**
     * Stores the given row id into the public index field.
     */
    public void setIndex(int rowId)
    {
        this.index = rowId;
    }

    public int getIndex()
    {
        return index;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }


    public void setOrder(int order)
    {
        this.order = order;
    }

    public int getOrder()
    {
        return order;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

    public String getHint()
    {
        return hint;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return this.level;
    }

    public String getAccess()
    {
        return access;
    }

    public void setAccess(String access)
    {
        this.access = access;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the label field, so callers get whatever was passed to setLabel, not what was passed
     * to setSyntax.
     */
    public String getSyntax()
    {
        return this.label;
    }


    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    /**
     * Returns the syntax field, the one filled by setSyntax.
     */
    public String getHintText()
    {
        return syntax;
    }


    public void setSyntax(String syntax)
    {
        this.syntax = syntax;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long time)
    {
        this.timestamp = time;
    }

    public TreeNode2 getNode()
    {
        return node;
    }

    public void setNode(TreeNode2 node)
    {
        this.node = node;
    }
    
    public String getAlias()
    {
    	return alias;
    }
    
    public void setAlias(String alias)
    {
    	this.alias = alias;
    }
}
