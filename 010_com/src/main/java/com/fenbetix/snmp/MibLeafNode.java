/*
 * A MIB tree leaf that reports itself as a table leaf, builds its full Oid by joining its parent's
 * name with its own raw name, and holds a row object and a readiness value. The readiness field
 * holds 1 for ready, 0 for not ready, or a start time in milliseconds, which isReadyExpired
 * compares against a timeout.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.MibNodeBase;
import com.fenbetix.util.TreeNode;

public class MibLeafNode extends TreeNode
{
    public static final byte NOT_ACCESSIBLE     = 0;

    public static final byte ACCESSIBLE_FOR_NOTIFY = 1;

    public static final byte ACCESS_READ_ONLY   = 2;

    public static final byte ACCESS_READ_WRITE  = 3;

    public static final byte ACCESS_READ_CREATE = 4;

    TableRow _tableEntry = null;

    public MibLeafNode(Oid name)
    {
        super(name);
    }


    public MibLeafNode(Oid name, MibNodeBase parent)
    {
        super(name, parent);
    }

    
    public MibLeafNode(String name)
    {
        this(new Oid(name));
    }


    public MibLeafNode(String name, MibNodeBase parent)
    {
        this(new Oid(name), parent);
    }

    
    public boolean isTableLeafNode() {
        return true;
    }
    
    
    public boolean isScalarNode() {
        return false;
    }


    /**
     * The parent must be a MibNode; its _table field is returned as is.
     */
    public SnmpTable getSnmpTable() {
        MibNode parent = (MibNode)getParent();
        return parent._table;
    }


    public void setTableEntryObject(TableRow tableEntryObj) {
        this._tableEntry = tableEntryObj;
    }


    public TableRow getTableEntryObject() {
        return this._tableEntry;
    }
        

    /**
     * Children keep this node's type; a name that is neither String nor Oid yields null.
     */
    @Override
    protected MibNodeBase newInstance(Comparable name, MibNodeBase parent)
    {
        if(name instanceof String)
        {
            return new MibLeafNode((String)name, parent);
        }
        if(name instanceof Oid)
        {
            return new MibLeafNode((Oid)name, parent);
        }
        return null;
    }


    long _isReady = 1l;


    /**
     * Any positive value counts, so a stored start time also reads as ready.
     */
    public boolean isReady() {
        return _isReady > 0;
    }
    

    public void setReady(boolean b) {
        _isReady = b ? 1l : 0l;
    }
    

    /**
     *  1 : the value is ready; 
     *  0 : the value is not ready; 
     *  other values : the time in milliseconds at which creation began
     */
    public void setReady(long b) {
        this._isReady = b;
    }
    

    public boolean isReadyExpired(long timeout) {
        // A start time 5000 ms ago with a timeout of 3000 gives true; 0 acts as a start time of
        // zero and so reads as expired.
        if(_isReady == 1) return false;

        return System.currentTimeMillis() - _isReady > timeout;
    }


    /**
     * Returns true only when the node reads as ready and its readiness value has expired, so a
     * value of 1 always yields false; without a default config the window is 86400000 ms, one day.
     */
    static boolean isReadyUnexpired(MibLeafNode node) {
        boolean ret = node.isReady();
        if(ret)
        {
            ConfigSettings setting = AgentConfig.getDefaultConfig();
            long timeout = 86400000L;
            if(setting != null)
                timeout = setting.getUnderCreationTimeWindow();
            ret = node.isReadyExpired(timeout);
        }
        return ret;
    }


    public boolean isRegistered()
    {
        return true;
    }


    public void setRegistered(boolean reg)
    {
    }
    

    public void setPartialName(boolean arg)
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
        // isPartialName returns true here, so unless a subclass overrides it the combined name is
        // built; parent names must be Oids, and a MibLeafNode parent resolves its own name the
        // same way up to the root.
        if(isPartialName())
        {
            MibNodeBase root = this.getRoot();
            if(root == this)
            {
                return super.getName();
            }
            else
            {
                return getParent() != null ? new Oid((Oid)getParent().getName(), (Oid)getRawName()) : super.getName();
            }
        }
        return super.getName();
    }


    /**
     * A leaf node doesn't have access
     */
    public int getAccess()
    {
        return 0;
    }


    /**
     * A leaf node does not have any object name.
     *  
     * @return null
     */
    public String getObjectName()
    {
        return null;
    }


    public String getMibNodeName()
    {
        return null;
    }


    /**
     * isTableNode is false here, so the walk finds a table node only through an override; each
     * ancestor must be a MibLeafNode, and null comes back once the root is passed.
     */
    MibNode findTableNode(){
        MibLeafNode node = this;

        while(node != null) {
            if(node.isTableNode())
                return (MibNode)node;
            node = (MibLeafNode)node.getParent();
        }
        return null;
    }


    static MibNode findTableNode(MibLeafNode leafNode){
        return leafNode.findTableNode();
    }
}
