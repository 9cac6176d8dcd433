/*
 * Leaf node of the MIB tree that belongs to a table entry. Each node holds an optional TableEntry
 * and a readiness value. Its full OID is built on demand by joining the parent's name with its own
 * raw name. findTableNode walks up the parent chain to the enclosing table node, and getSnmpTable
 * reads the table from the parent.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.TreeNode2;

/**
 * MIB tree leaf node belonging to a table entry.
 */
public class MibLeafNode extends TreeNode2
{
    public static final byte NOT_ACCESSIBLE = 0x00;
    public static final byte ACCESSIBLE_FOR_NOTIFY = 0x01;
    public static final byte ACCESS_READ_ONLY = 0x02;
    public static final byte ACCESS_READ_WRITE = 0x03;
    public static final byte ACCESS_READ_CREATE = 0x04;
    
    TableEntry _tableEntry = null;
    /**
     * Readiness value: 1 means ready, 0 means not ready, and any other value is a creation time in
     * milliseconds set through setReady(long).
     */
    long _isReady = 1L;


    public MibLeafNode(Oid name)
    {
        super(name);
    }

    public MibLeafNode(Oid name, TreeNode2 parent)
    {
        super(name, parent);
    }

    public MibLeafNode(String name)
    {
        this(new Oid(name));
    }

    public MibLeafNode(String name, TreeNode2 parent)
    {
        this(new Oid(name), parent);
    }

    public boolean isTableLeafNode()
    {
        return true;
    }

    public boolean isScalarNode()
    {
        return false;
    }

    public SnmpTable getSnmpTable()
    {
        // Assumes the parent is a MibNode; any other parent type makes the cast throw.
        return ((MibNode) getParent())._table;
    }

    public void setTableEntryObject(TableEntry entry)
    {
        _tableEntry = entry;
    }

    public TableEntry getTableEntryObject()
    {
        return _tableEntry;
    }

    @Override
    protected TreeNode2 newInstance(Comparable o, TreeNode2 parent)
    {
        // Returns null for a name that is neither a String nor an Oid.
        if (o instanceof String)
        {
            return new MibLeafNode((String) o, parent);
        }
        else if (o instanceof Oid)
        {
            return new MibLeafNode((Oid) o, parent);
        }
        return null;
    }
    
    public boolean isReady() 
    {
		// A creation timestamp is positive, so it also counts as ready.
		return _isReady > 0;
	}
    public void setReady(boolean ready) 
    {
    	this._isReady = ready ? 1 : 0;
	}
    public void setReady(long creationTime) 
    {
    	this._isReady = creationTime;
	}

	public boolean isReadyExpired(long creationTimeWindow)
	{
		// Exactly 1 never expires. For example, a timestamp 90,000,000 ms old with a window of
		// 86,400,000 ms is expired.
		return _isReady != 1
				&& (System.currentTimeMillis() - _isReady) > creationTimeWindow;
	}
	
	static boolean isReadyPastCreationWindow(MibLeafNode leaf)
	{
		// Nodes that are not ready are never reported as past the window.
		if (leaf.isReady())
		{
			AgentConfig config = SnmpAgent.getDefaultConfig();
			// Falls back to 24 hours (86,400,000 ms) when no default agent config exists.
			long creationTimeWindow = 24 * 60 * 60 * 1000L;
			if (config != null)
			{
				creationTimeWindow = config.getUnderCreationTimeWindow();
			}
			return leaf.isReadyExpired(creationTimeWindow);
		}
		return false;
	}
	
    public boolean isRegistered()
    {
        return true;
    }

    public void setRegistered(boolean isRegistered)
    {
    }

    public void setPartialName(boolean partialName)
    {
    }

    public boolean isPartialName()
    {
        return true;
    }

    public boolean isGroupNode()
    {
        return false;
    }

    public boolean isTableNode()
    {
        return false;
    }

    @Override
    public Comparable getName()
    {
        if (this.isPartialName())
        {
            // The root returns its stored name, which ends the recursion up the tree.
            TreeNode2 root = getRoot();
            if (root == this)
            {
                return super.getName();
            }
            else
            {
                // The parent's getName recurses the same way, so the result is the full OID from
                // the root.
                return (getParent() != null ?
                        new Oid( (Oid) getParent().getName(), (Oid) getRawName()) :
                        super.getName());
            }
        }
        else
        {
            return super.getName();
        }
    }

    public int getAccess()
    {
        return NOT_ACCESSIBLE;
    }

    public String getObjectName()
    {
        return null;
    }

    public String getMibNodeName()
    {
        return null;
    }

    MibNode findTableNode()
    {
        MibLeafNode curr = this;
        // Each parent is cast to MibLeafNode; the walk returns null after passing the root without
        // finding a table node.
        while (curr != null)
        {
            if (curr.isTableNode())
            {
                return (MibNode) curr;
            }
            else
            {
                curr = (MibLeafNode) curr.getParent();
            }
        }
        return null;
    }

    static MibNode findTableNode(MibLeafNode leaf)
    {
        return leaf.findTableNode();
    }

}
