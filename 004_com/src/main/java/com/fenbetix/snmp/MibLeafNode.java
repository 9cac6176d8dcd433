package com.fenbetix.snmp;

import com.fenbetix.util.TreeNode2;

/**
 * A leaf node in MIB Tree
 */
public class MibLeafNode extends TreeNode2 {
    public MibLeafNode(Oid oid) {
        super(oid);
    }

    public MibLeafNode(Oid oid, TreeNode2 parent) {
        super(oid, parent);
    }

    public MibLeafNode(String name) {
        this(new Oid(name));
    }

    public MibLeafNode(String name, TreeNode2 parent) {
        this(new Oid(name), parent);
    }

    /**
     * Returns true if this leaf is within a table node
     *
     * @return boolean true if this leaf is inside of a table node
     */
    public boolean isTableLeafNode() {
        // Always true for this class.
        return true;
    }

    public boolean isScalarNode() {
        return false;
    }

    /*
     * Returns an SnmpTable object associated with this node.
     * @return the table held by the parent table node
     */
    public SessionContext getSnmpTable() {
        // Precondition: the parent must be a MibTreeNode, or the cast fails.
        return ((MibTreeNode) getParent())._table;
    }

    ResponseEntry _tableEntry = null;

    public void setTableEntryObject(ResponseEntry entry) {
        _tableEntry = entry;
    }

    public ResponseEntry getTableEntryObject() {
        return _tableEntry;
    }

    protected TreeNode2 newInstance(Comparable name, TreeNode2 parent) {
        if (name instanceof String) {
            return new MibLeafNode((String) name, parent);
        } else if (name instanceof Oid) {
            return new MibLeafNode((Oid) name, parent);
        } else {
            // Names that are neither String nor Oid produce no node.
            return null;
        }
    }

    /**
     * Holds 0 (not ready), 1 (ready with no time stamp) or a time stamp in milliseconds set
     * through setReady(long).
     */
    long _isReady = 1;

    /**
     * tells if a node is ready to access (for default SET!)
     * It happens when we create instance in an existed colum.
     *
     * @return true if the node is ready for GET and SET.
     */
    public boolean isReady() {
        return (_isReady > 0) ? true : false;
    }

    /**
     * Spcifies if a node is ready to access (for default SET!)
     */
    public void setReady(boolean isReady) {
        _isReady = isReady ? 1 : 0;
    }

    public void setReady(long timeStamp) {
        _isReady = timeStamp;
    }

    /**
     * @param expiredMillSecond expired time. (milli-second)
     * @return false if the ready value is 1 (no time stamp known), otherwise whether the time since the
     * stored time stamp exceeds expiredMillSecond
     */
    public boolean isReadyExpired(long expiredMillSecond) {
        // The value 1 means ready with no time stamp, so it never expires. setReady(true) stores
        // this value.
        if (_isReady == 1) {
            return false;
        }

        // Example: a stamp 90,000 ms in the past with expiredMillSecond 60,000 gives true.
        return (System.currentTimeMillis() - _isReady) > expiredMillSecond;
    }

    public boolean isRegistered() {
        return true;
    }

    public void setRegistered(boolean isRegistered) {
    }

    public void setPartialName(boolean isPartialName) {
    }

    public boolean isPartialName() {
        return true;
    }

    public boolean isGroupNode() {
        return false;
    }

    public boolean isTableNode() {
        return false;
    }

    /**
     * @return name of current mib node ( parent.getName() + raw Name )
     */
    public Comparable getName() {
        if (isPartialName() == false) {
            return super.getName();
        }
        Comparable root = getRoot();
        if (root == this) {
            return super.getName();
        }
        if (this.getParent() == null) {
            return super.getName();
        }
        // Concatenates the parent's full name with this node's raw name. Because the parent's
        // getName recurses the same way, each ancestor contributes its part up to the root.
        return new Oid((Oid) getParent().getName(), (Oid) getRawName());
    }

    public int getAccess() {
        return NOT_ACCESSIBLE;
    }

    /**
     * @return name of current table or leaf oid. for example: ifTable.ifDescr
     */
    public String getObjectName() {
        return null;
    }

    public String getMibNodeName() {
        return null;
    }

    public static final byte NOT_ACCESSIBLE = 0;
    public static final byte ACCESSIBLE_FOR_NOTIFY = 1;
    public static final byte ACCESS_READ_ONLY = 2;
    public static final byte ACCESS_READ_WRITE = 3;
    public static final byte ACCESS_READ_CREATE = 4;

    static boolean isReadyWithinCreationWindow(MibLeafNode n) {
        if (!n.isReady()) {
            return false;
        }
        AgentConfig config = AgentConfigHolder.getDefaultConfig();
        long timeWindow = 86400000L; // one day, used when there is no default config
        if (config != null) {
            timeWindow = config.getUnderCreationTimeWindow();
        }
        // Returns true only when the node is ready and its stored time stamp is older than the
        // window. A ready value of 1 always gives false.
        return n.isReadyExpired(timeWindow);
    }

    MibTreeNode getTableNode() {
        MibLeafNode leaf = this;
        // Walks up through the parents until a node reports itself as a table node. Returns null
        // if the root is passed without finding one.
        while (leaf != null) {
            if (leaf.isTableNode()) {
                return (MibTreeNode) leaf;
            }
            leaf = (MibLeafNode) leaf.getParent();
        }

        return null;
    }

    static MibTreeNode getTableNodeOf(MibLeafNode leaf) {
        return leaf.getTableNode();
    }

}
