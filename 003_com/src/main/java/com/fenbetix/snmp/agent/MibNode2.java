/*
 * Mirrors a MIB tree as MibNode2 nodes and answers get and get-next lookups against it.
 * copyMibTreeNode copies a source tree depth-first, along with each node's flags, access and
 * syntax. Lookups first refresh tables that are due, then binary-search a cached array of leaf
 * nodes and filter the hits by access and registration. Self-managed tables are reached through
 * MBean calls, and each returned row is wrapped in a detached node. Leaf, table and
 * self-managed-table arrays are cached on the root node, and addChild and removeChild mark the
 * root as changed so the leaf array is rebuilt.
 */
package com.fenbetix.snmp.agent;

import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import com.fenbetix.jmx.MBeanRegistry;
import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.TreeNode2;

/**
 * Extends the MibNode to support attributes of a SNMP object.
 */
public class MibNode2 extends MibNode {
    /**
     * Filled lazily by getObjectName from resolveNode when it is not set directly. Self-managed
     * tables use it as the JMX object name for their MBean calls.
     */
    String _objectName = null;
    String _mibNodeName = null;
    SnmpTable _table = null;
    ao _rowStatusOID = null;
    /**
     * Access level from parseAccess, from 0 to 4. Only values above 1 pass
     * isNodeReadyAndAccessible.
     */
    byte _access = 0;
    byte _realSyntaxType = -1;
    boolean _isScalarNode = false;
    boolean _isTableNode = false;
    boolean _isGroupNode = false;
    boolean _isIndexNode = false;
    boolean _isTableColumnNode = false;
    boolean _isRegistered = false;
    boolean _isPartialName = false;
    boolean _isEntryStatus = false;
    boolean _isTreeChanged = false;

    /**
     * The cache fields below are read and written only on the root node, never on the node a
     * method is called on.
     */
    MibNode[] _allLeafNodes = null;
    MibNode2[] _tableNodes = null;
    MibNode2[] _selfManagedTables = null;

    String[] _indice = null;

    public MibNode2(ao oid) {
        super(oid);
    }

    public MibNode2(ao oid, TreeNode2 el) {
        super(oid, el);
    }

    public MibNode2(String oid) {
        super(new ao(oid));
    }

    public MibNode2(String oid, TreeNode2 el) {
        super(new ao(oid), el);
    }

    @Override
    public Comparable getName() {
        return super.getName();
    }

    public void setMibNodeName(String mibNodeName) {
        _mibNodeName = mibNodeName;
    }

    @Override
    public String getMibNodeName() {
        return _mibNodeName;
    }

    public void setObjectName(String objectName) {
        _objectName = objectName;
    }

    @Override
    public String getObjectName() {
        if (_objectName == null) {
            _objectName = resolveNode(this).getObjectName();
        }
        return _objectName;
    }

    public static MibNode2 copyMibTreeNode(com.fenbetix.util.MibNode h) {

        MibNode2 node = null;
        Hashtable names = new Hashtable();

        synchronized (h.getRoot()) {
            node = new MibNode2(h.getOID(), null);
            node._mibNodeName = GeneralUtil.getNewName(h.getName().toString(), names);

            buildOIDTree(h, node, names);
        }

        return node;
    }

    private static void buildOIDTree(com.fenbetix.util.MibNode h, MibNode2 node, Hashtable names) {
        com.fenbetix.util.MibNode child = (com.fenbetix.util.MibNode) h.getFirstChild();
        while (child != null) {
            // appendChild is expected to create the child through newInstance, which is why the
            // result can be cast to MibNode2.
            MibNode2 child2 = (MibNode2) node.appendChild(child.getOID());
            // The same names table is shared across the whole copy, so every getNewName call sees
            // the names produced before it.
            child2._mibNodeName = GeneralUtil.getNewName(child.getName().toString(), names);

            child2._isScalarNode = child.isScalarNode();
            child2._isTableNode = child.isTableNode();
            child2._isGroupNode = child.isGroupNode();
            child2._isTableColumnNode = child.isTableColumnNode();
            child2._isIndexNode = child.isIndexNode();
            child2._realSyntaxType = child.getRealSyntaxType();
            child2.setAccess(child.getAccess());
            child2.setRowStatusOID(child.getRowStatusOID());
            child2.setEntryStatus(child.isEntryStatus());
            child2._indice = child.getIndice();

            // Recurses into the child before moving to its sibling, so the copy is built
            // depth-first in the source's child order.
            buildOIDTree(child, child2, names);
            child = (com.fenbetix.util.MibNode) child.getNextSibling();
        }

    }

    @Override
    public boolean isScalarNode() {
        return _isScalarNode;
    }

    public void setScalarNode(boolean isScalar) {
        _isScalarNode = isScalar;
    }

    @Override
    public boolean isTableNode() {
        return _isTableNode;
    }

    public void setTableNode(boolean isTable) {
        _isTableNode = isTable;
    }

    @Override
    public boolean isGroupNode() {
        return _isGroupNode;
    }

    public void setGroupNode(boolean isGroup) {
        _isGroupNode = isGroup;
    }

    public String[] getIndice() {
        return _indice;
    }

    public void setIndice(String[] indice) {
        _indice = indice;
    }


    public boolean isIndexNode() {
        return _isIndexNode;
    }

    public boolean setIndexNode(boolean on) {
        _isIndexNode = on;
        return on;
    }

    public boolean isTableColumnNode() {
        return _isTableColumnNode;
    }

    public void setTableColumnNode(boolean on) {
        _isTableColumnNode = on;
    }

    @Override
    public boolean isTableLeafNode() {
        // A node counts as a table leaf only when its parent is a column node, so instance nodes
        // under a column qualify and the column itself does not.
        MibNode2 parent = (MibNode2) getParent();
        return (parent != null) && parent.isTableColumnNode();
    }

    public byte getRealSyntaxType() {
        return _realSyntaxType;
    }

    public void setRealSyntaxType(byte realSyntaxType) {
        _realSyntaxType = realSyntaxType;
    }

    @Override
    protected TreeNode2 newInstance(Comparable name, TreeNode2 parent) {
        // Any name that is neither a String nor an ao yields null.
        return (name instanceof String) ? new MibNode2((String) name, parent) :
                (name instanceof ao) ? new MibNode2((ao) name, parent) : null;
    }

    /**
     * Returns true only when the node is registered (judged by its parent), not suppressed, ready,
     * and at least read-only. A table leaf takes its access and registration from its column
     * parent (through resolve()). Any other node takes its access from itself but its registration
     * from its parent.
     */
    private static boolean isNodeReadyAndAccessible(MibNode node) {
        if (node == null) return false;

        int access;

        if (node.isTableLeafNode()) {
            MibNode2 parent = (MibNode2) node.getParent();
            if (parent == null) {
                return false;
            }
            access = parent.getAccess();
            if (!parent.resolve()._isRegistered) {
                return false;
            }
        } else {
            access = ((MibNode2) node).getAccess();
            MibNode2 parent = (MibNode2) node.getParent();
            if ((parent == null) || (!parent._isRegistered)) {
                return false;
            }
        }

        if (MibNode.isSuppressed(node)) return false;
        if (!node.isReady()) return false;

        // only nodes that are at least read-only can be accessed
        return access > 1;
    }

    @Override
    public SnmpTable getSnmpTable() {
        return _table;
    }

    public void setSnmpTable(SnmpTable table) {
        _table = table;
    }


    /**
     * Obtain all self-managed tables
     */
    private MibNode2[] getSelfManagedTables() {
        // The array is built once per root and then reused, and the tree-changed flag does not
        // reset it.
        MibNode2 root = (MibNode2) this.getRoot();
        if (root._selfManagedTables != null) return root._selfManagedTables;
        MibNode h1 = root;

        // Two passes over the tree in getNext order: the first counts qualifying tables to size
        // the array, and the second fills it in the same order.
        int numOfSelfManagedTable = 0;
        while (h1 != null) {
            if (h1.isTableNode()) {
                SnmpTable tableEntry = ((MibNode2) h1).getSnmpTable();
                if (tableEntry != null && tableEntry.isProcessSnmpRequestDirectly()) {
                    numOfSelfManagedTable++;
                }
            }
            h1 = (MibNode) h1.getNext();
        }

        MibNode2[] selfManagedTable = new MibNode2[numOfSelfManagedTable];
        int index = 0;

        h1 = root;
        while (h1 != null) {

            if (h1.isTableNode()) {
                MibNode2 tableNodeEntry = (MibNode2) h1;
                SnmpTable tableEntry = tableNodeEntry.getSnmpTable();
                if (tableEntry != null && tableEntry.isProcessSnmpRequestDirectly())
                    selfManagedTable[index++] = tableNodeEntry;
            }
            h1 = (MibNode) h1.getNext();
        }
        root._selfManagedTables = selfManagedTable;
        return root._selfManagedTables;
    }


    MibNode2[] getTableNodes() {
        MibNode2[] tableNodes;
        MibNode2 root = (MibNode2) this.getRoot();

        // Fast path without locking. The array is built under the root's monitor and stored on the
        // root, and later tree changes do not rebuild it.
        if (root._tableNodes != null) return root._tableNodes;

        synchronized (root) {
            MibNode h1 = root;

            int numOfTables = 0;
            while (h1 != null) {
                if (h1.isTableNode()) numOfTables++;
                h1 = (MibNode) h1.getNext();
            }
            tableNodes = new MibNode2[numOfTables];

            h1 = root;
            int count = 0;
            while (h1 != null) {
                if (h1.isTableNode()) tableNodes[count++] = (MibNode2) h1;
                h1 = (MibNode) h1.getNext();
            }
            root._tableNodes = tableNodes;
        }
        return tableNodes;
    }

    /**
     * update table data store for specified oid in case table data is out-of-date
     *
     * @param oid - the oid requested by snmp agent or exists in the snmp request
     * @return true if updated
     */
    static boolean updateTablesFor(MibNode2 root, a8 pdu, ao oid) {
        return updateTables(root, pdu, oid, false);
    }

    /**
     * With isGet set, only the first table whose oid prefixes the requested oid is refreshed.
     * Otherwise tables lying wholly before the oid are skipped, and the first remaining table is
     * refreshed. If that table contains the oid, the next table is refreshed as well, since a
     * get-next may run past the end of the containing table. The loop also stops at a table that
     * lies after the oid and already has rows. The result reflects only the last table refreshed.
     */
    static boolean updateTables(MibNode2 root, a8 pdu, ao oid, boolean isGet) {
        MibNode2[] tableNodes = root.getTableNodes();

        boolean result = false;
        boolean prefixed = false;
        for (int i = 0; i < tableNodes.length; i++) {
            MibNode2 node = tableNodes[i];
            ao tableOID = (ao) node.getName();
            int c = oid.compareTo(tableOID);
            boolean startsWith = oid.startsWith(tableOID);
            if (isGet) {
                // a get request only updates the table that contains the oid
                if (startsWith) return updateTable(tableNodes[i], pdu, oid);
                continue;
            }
            // c > 0 without a prefix means the table sorts entirely before the oid, so it cannot
            // hold the next element.
            if (!startsWith && c > 0) continue;
            result = updateTable(tableNodes[i], pdu, oid);
            if (prefixed) return result;
            SnmpTable table = node.getSnmpTable();
            if (c < 0 && table != null && table.getRowCount() > 0) {
                return result;
            }
            if (startsWith) prefixed = true;
        }
        return result;
    }

    /**
     * Refreshes only when there is an a8 argument and a table, the interval is positive and
     * isTimeToUpdate agrees. It then runs both update calls and stamps the time, so the next
     * refresh waits a full interval.
     */
    private static boolean updateTable(MibNode node, a8 pdu, ao oid) {
        if (pdu == null) return false;
        SnmpTable table = node.getSnmpTable();
        if (table == null) return false;
        if (table._updateInterval <= 0) return false;
        if (!table.isTimeToUpdate()) return false;
        table.update(pdu, oid);
        table.update();
        table.setLastUpdateTime(System.currentTimeMillis());
        return true;
    }


    /**
     * Collects every table leaf and scalar node in getNext order and caches them on the root. The
     * cache is rebuilt whenever the root's tree-changed flag is set, and the flag is cleared once
     * the array is stored.
     */
    MibNode[] getAllLeafNodes() {
        MibNode2 root = (MibNode2) this.getRoot();
        if (root._allLeafNodes != null && !root._isTreeChanged) {
            return root._allLeafNodes;
        }
        synchronized (root) {
            MibNode h = root;
            int numOfLeafNodes = 0;

            while (h != null) {
                if (h.isTableLeafNode() || h.isScalarNode()) {
                    numOfLeafNodes++;
                }
                h = (MibNode) h.getNext();
            }

            MibNode[] leafNodes = new MibNode[numOfLeafNodes];
            h = root;
            int count = 0;
            while (h != null) {
                if (h.isTableLeafNode() || h.isScalarNode()) {
                    leafNodes[count++] = h;
                }
                h = (MibNode) h.getNext();
            }
            root._allLeafNodes = leafNodes;
            root._isTreeChanged = false;
            return leafNodes;
        }
    }


    /**
     * Checks whether the specified oid is outside the tree leaf nodes.
     */
    static boolean isOutsideLeafNodes(ao oid, MibNode2 root) {
        // For each leaf the covering prefix is built: a scalar drops its last arc, and a table
        // leaf uses its column's oid. The loop returns false on the first prefix of oid and
        // returns true at the first prefix that sorts after oid, treating every later leaf as also
        // after it.
        if (root == null) return true;
        MibNode[] nodes = root.getAllLeafNodes();
        for (int i = 0; i < nodes.length; i++) {
            ao tableOID = (ao) nodes[i].getName();

            if (nodes[i].isScalarNode()) {
                tableOID = tableOID.suboid(0, tableOID.getLength() - 1);
            } else {
                TreeNode2 parent = nodes[i].getParent();
                if (parent == null) return true;
                tableOID = (ao) parent.getName();
            }

            if (oid.startsWith(tableOID)) return false;
            if (tableOID.compareTo(oid) > 0) return true;
        }

        return true;
    }

    private static MibNode binarySearch(MibNode rootNode, Comparable name) {
        MibNode[] allLeafNodes = ((MibNode2) rootNode).getAllLeafNodes();
        // A hit that fails the readiness and access check is reported as null, the same as no
        // match.
        MibNode result = (MibNode) GeneralUtil.binarySearch(allLeafNodes, name);
        if (result == null) return result;
        if (isNodeReadyAndAccessible(result)) {
            return result;
        }
        return null;
    }

    private static MibNode binarySearchNextElement(MibNode rootNode, Comparable name) {
        MibNode nodes[] = ((MibNode2) rootNode).getAllLeafNodes();
        // If the candidate is not accessible, the loop walks forward in getNext order, skipping
        // non-leaf nodes, and checks each leaf in turn. It returns null once the walk runs past
        // the last node.
        MibNode h = (MibNode) GeneralUtil.binarySearchNextElement(nodes, name);
        while (h != null && !isNodeReadyAndAccessible(h)) {
            do {
                h = (MibNode) h.getNext();
                if (h == null) {
                    return null;
                }
            } while (!h.isTableLeafNode() && !h.isScalarNode());
        }
        return h;
    }

    /**
     * Builds a detached node for the row whose parent is a fresh MibNode2. That parent carries the
     * name of the matching column and the table's object name. Returns null when no column under
     * the table's entry prefixes the oid.
     */
    private static MibNode createNodeForSelfManagedTable(ao oid, MibNode2 tableEntryNode, TableRow tableRow) {
        MibNode node = new MibNode(oid);
        node.setTableEntryObject(tableRow);
        MibNode2 mibNode2 = new MibNode2(oid);
        String mibNodeName = getMibNodeName(tableEntryNode, oid);
        if (mibNodeName == null) return null;
        mibNode2.setMibNodeName(mibNodeName);
        mibNode2.setObjectName(tableEntryNode.getObjectName());
        node.setParent(mibNode2);

        return node;
    }

    /**
     * Attach an entry row of a self-managed table to the column node it belongs to
     *
     * @param root
     * @param entryRow
     */
    static void attachSelfManagedTable(MibNode2 root, MibNode entryRow) {
        // The row is attached under the first self-managed table whose oid prefixes it. The search
        // stops at that table even when none of its columns match.
        ao oid = (ao) entryRow.getName(); // ENTRY row oid
        MibNode2[] selfManagedTables = root.getSelfManagedTables();
        if (selfManagedTables == null) return;

        for (int i = 0; i < selfManagedTables.length; i++) {
            ao stOid = (ao) selfManagedTables[i].getName();
            if (oid.startsWith(stOid)) {
                // Assumes the table node's first child is its entry node, whose children are the
                // columns.
                TreeNode2 col = selfManagedTables[i].getFirstChild().getFirstChild();

                while (col != null) {
                    ao colOid = (ao) col.getName();
                    if (oid.startsWith(colOid)) {
                        // found the column node under which the entry row is inserted
                        entryRow.setParent((MibNode2) col);
                        return;
                    }
                    col = col.getNextSibling();
                }
                return;
            }
        }
    }

    /**
     * Merges the next node found in the static tree with rows from self-managed tables. Tables are
     * visited in order. As soon as a table sorts after the static result, that result is returned.
     * Tables lying wholly before the requested oid are skipped. The first table whose MBean
     * returns a non-null row from getNextOID supplies the answer.
     */
    static MibNode getNextFromSelfManagedTable(MibNode2 root, ao getNextOid, MibNode node, a8 pdu) {
        MibNode2[] selfManagedTables = root.getSelfManagedTables();

        if (selfManagedTables == null) {
            return node;
        }

        MBeanRegistry mbeanRegistry = MBeanRegistry.getInstance();
        for (int i = 0; i < selfManagedTables.length; i++) {
            ao oid = (ao) selfManagedTables[i].getName();

            if (node != null && oid.compareTo(node.getName()) > 0) {
                return node;
            }

            int c = oid.compareTo(getNextOid);
            // A table is skipped only when it sorts before the oid and does not contain it. A
            // table that contains the oid may still hold rows after it.
            if (c < 0 && !getNextOid.startsWith(oid)) continue;

            String objectName = selfManagedTables[i].getObjectName();
            Object obj = null;
            try {
                obj = mbeanRegistry.invoke(new ObjectName(objectName),
                        "getNextOID", new Object[]{getNextOid, pdu},
                        new String[]{"com.fenbetix.c.a.ao", "com.fenbetix.c.a.a8"});
            } catch (RuntimeMBeanException e) {
                throw e;    // re-throw exception in MBean remote calling
            } catch (Exception ex) {
                // Any other failure is logged, and the table is then treated as having no next
                // row, so the search moves on.
                Logger2.error(ex);
            }
            if (obj == null) continue;
            TableRow ti = (TableRow) obj;
            // The node is built from the row's own oid, not the requested one, and may be null if
            // no column matches that oid.
            MibNode h = createNodeForSelfManagedTable(ti.getOID(), selfManagedTables[i], ti);

            return h;
        }
        return node;
    }

    static MibNode getNextNode(MibNode rootNode, ao getNextOid, a8 pdu) {
        MibNode node = null;
        if (rootNode == null) return node;
        MibNode2 root = (MibNode2) rootNode.getRoot();

        Logger2.debug("snmpGetNext:" + getNextOid);
        Logger2.debug("snmpGetNext got monitor");
        // Tables are refreshed before the search so the binary search and the self-managed lookup
        // see current rows.
        updateTablesFor(root, pdu, getNextOid);
        node = binarySearchNextElement(root, getNextOid);
        node = getNextFromSelfManagedTable(root, getNextOid, node, pdu);
        Logger2.debug("snmpGetNext returned: " + node);

        return node;
    }


    static MibNode getNode(MibNode nodeOfThisDomain, ao oid, a8 pdu) {
        MibNode node = null;
        if (nodeOfThisDomain == null) return node;

        MibNode2 root = (MibNode2) nodeOfThisDomain.getRoot();

        Logger2.debug("snmpGet:" + oid);
        Logger2.debug("snmpGet got monitor");
        // The isGet flag limits the refresh to the table that contains the requested oid.
        updateTables(root, pdu, oid, true);
        node = binarySearch(root, oid);
        if (node == null) {
            // try to get a node from self-managed table
            MibNode2[] selfManagedTables = root.getSelfManagedTables();
            if (selfManagedTables != null) {
                MBeanRegistry mbeanRegistry = MBeanRegistry.getInstance();
                for (int i = 0; i < selfManagedTables.length; i++) {
                    ao stOID = (ao) selfManagedTables[i].getName();
                    Logger2.debug("SNMP_GET, check self-managed table oid:" + stOID);
                    int c = stOID.compareTo(oid);

                    // Tables are visited in order, so once one starts at or after the oid, no
                    // later table can contain it.
                    if (c >= 0) return null;

                    if (oid.startsWith(stOID)) {
                        String objectName = selfManagedTables[i].getObjectName();
                        Object obj = null;
                        try {
                            obj = mbeanRegistry.invoke(new ObjectName(objectName),
                                    "getOID", new Object[]{oid, pdu},
                                    new String[]{"com.fenbetix.c.a.ao", "com.fenbetix.c.a.a8"});
                        } catch (RuntimeMBeanException e) {
                            throw e;    // re-throw exception in MBean remote calling
                        } catch (Exception ex) {
                            Logger2.error(ex);
                        }
                        // A failed or empty MBean call ends the lookup with null instead of trying
                        // further tables.
                        if (obj == null) return null;
                        TableRow ti = (TableRow) obj;
                        // The row is tagged with the requested oid before its node is built.
                        ti.setOID(oid);
                        return createNodeForSelfManagedTable(oid, selfManagedTables[i], ti);
                    }
                }
                return null;
            }
        }

        return node;
    }

    /**
     * Walks the whole tree in getNext order and returns the first table node whose oid prefixes
     * the given oid, or null.
     */
    MibNode2 findTableNode(ao oid) {  // find out the table by passed oid
        MibNode h = (MibNode) getRoot();
        while (h != null) {
            while (!h.isTableNode()) {
                h = (MibNode) h.getNext();
                if (h == null) {
                    return null;
                }
            }
            ao tableOID = (ao) h.getName();
            if (oid.startsWith(tableOID)) {
                return (MibNode2) h;
            }
            h = (MibNode) h.getNext();
        }

        return null;
    }

    @Override
    public int getAccess() {
        return _access;
    }

    public void setAccess(int access) {
        _access = (byte) access;
    }

    public void setAccess(String s) {
        _access = parseAccess(s);
    }

    /**
     * Checks run in a fixed order, and the first one that matches wins. For example,
     * "not-accessible" gives 0 and "accessible-for-notify" gives 1. "read-only" gives 2,
     * "read-write" has no "read-only" but contains "write" and gives 3, and "read-create" gives 4.
     * Null or any other text gives 0.
     */
    static byte parseAccess(String s) {
        byte result = 0;
        if (s != null) {
            if (s.startsWith("not")) {
                result = 0;
            } else {
                int pos = s.indexOf("accessible-for-notify");
                if (pos >= 0) {
                    result = 1;
                } else {
                    pos = s.indexOf("read-only");
                    if (pos >= 0) {
                        result = 2;
                    } else {
                        pos = s.indexOf("write");
                        if (pos >= 0) {
                            result = 3;
                        } else {
                            pos = s.indexOf("create");
                            if (pos >= 0) result = 4;
                        }
                    }
                }
            }
        }
        return result;
    }

    public ao getRowStatusOID() {
        return _rowStatusOID;
    }

    public void setRowStatusOID(ao rsOID) {
        _rowStatusOID = rsOID;
    }

    public boolean isEntryStatus() {
        return _isEntryStatus;
    }

    public void setEntryStatus(boolean onOff) {
        _isEntryStatus = onOff;
    }

    @Override
    public boolean isRegistered() {
        return _isRegistered;
    }

    @Override
    public void setRegistered(boolean registered) {
        _isRegistered = registered;
    }

    @Override
    public TreeNode2 addChild(TreeNode2 child) {
        MibNode node = (MibNode) super.addChild(child);
        // Example: for a column oid of length 10 and a child raw oid of length 12, the child keeps
        // only arcs 10 and 11 as its name, and its partial flag is set.
        if (this._isTableColumnNode) {
            // children of a column node keep only the instance part of their oid
            ao colOID = (ao) getName();
            ao oid = (ao) node.getRawName();
            node.setName(oid.suboid(colOID.getLength(), oid.getLength()));
            node.setPartialName(true);
        }
        ((MibNode2) getRoot()).setTreeChanged(true);
        return node;
    }

    // Marks the tree as changed and restores the child's name after removal
    @Override
    public boolean removeChild(TreeNode2 child) {
        ((MibNode2) getRoot()).setTreeChanged(true);
        // The name is read before the base removal so the detached child keeps that same name
        // afterwards, whatever the base class does to it.
        Comparable name = child.getName();
        boolean res = super.removeChild(child);
        child.setName(name);
        return res;
    }

    @Override
    public void setPartialName(boolean isPartial) {
        _isPartialName = isPartial;
    }

    @Override
    public boolean isPartialName() {
        return _isPartialName;
    }

    public boolean isTreeChanged() {
        // The flag is kept on the root only, so calling this on any node of the tree reads the
        // same value.
        return ((MibNode2) getRoot())._isTreeChanged;
    }

    public void setTreeChanged(boolean treeChanged) {
        ((MibNode2) getRoot())._isTreeChanged = treeChanged;
    }

    /**
     * Returns the MIB node name of the column under the table entry that contains the oid,
     * or null if there is none
     */
    private static String getMibNodeName(MibNode2 root, ao oid) {
        // Expects the given node's first child to be an entry node whose children are the columns.
        // Returns the name of the first column that prefixes the oid.
        MibNode2 h = (MibNode2) root.getFirstChild().getFirstChild();
        while (h != null) {
            ao tableOID = (ao) h.getName();
            if (oid.startsWith(tableOID)) {
                return h.getMibNodeName();
            }
            h = (MibNode2) h.getNextSibling();
        }
        return null;
    }

}
