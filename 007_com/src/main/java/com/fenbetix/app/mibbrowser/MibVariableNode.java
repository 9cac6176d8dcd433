/*
 * MibNode that carries MIB variable details. The full constructor stores an OID string in name
 * plus access type, maximum size, type and text conventions; the label-only constructor sets just
 * the enabled flag.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public class MibVariableNode extends MibNode
{
    String name;
    int accessType;
    long maxSize;
    /**
     * Stays false for nodes made by the full constructor; only the label-only constructor sets it,
     * from hasChildren.
     */
    boolean enabled = false;

    public MibVariableNode(Comparable label, boolean hasChildren)
    {
        super(label);
        enabled = hasChildren;
    }

    public MibVariableNode(Comparable label, String oid, int access, long size,
                           String type, String[] textConvention)
    {
        super(label);
        name = oid;
        setType(type);
        setTextConventions(textConvention);
        accessType = access;
        maxSize = size;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getName()
    {
        return name;
    }

    public int getAccessType()
    {
        return accessType;
    }

    public long getMaxSize()
    {
        return maxSize;
    }
}
