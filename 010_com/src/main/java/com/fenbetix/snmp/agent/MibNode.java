/*
 * Keeps a MIB tree in which each node carries SNMP details (access level, real syntax type,
 * node-kind flags, index column names, row status OID), and answers SNMP GET and GETNEXT lookups
 * over that tree. The root node caches arrays of all table nodes, self-managed tables and leaf
 * nodes. addChild and removeChild set the root's tree-changed flag so the leaf array is rebuilt.
 * snmpGet and snmpGetNext first refresh tables that are due, then binary-search the leaf array and
 * filter out nodes that are unregistered, expired, not ready or below read-only. As a last step
 * they ask tables that handle requests directly through their MBean, wrapping the returned row in
 * a detached leaf node.
 */
package com.fenbetix.snmp.agent;

import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import com.fenbetix.adaptor.MBeanServerRegistry;
import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNodeBase;
import com.fenbetix.util.MibTreeNode;

/**
 * Extends MibLeafNode by associating each OID node with various SNMP related
 * information such as access right and syntax type.
 */
public class MibNode
        extends MibLeafNode
{
    /**
     * the node object name for mbean server
     */
    String _objectName = null;

    /**
     * short MIB node name
     */
    String _mibNodeName = null;

    /**
     * Table model attached to a table node; updateTable refreshes it, and getSelfManagedTables
     * uses it to pick tables that handle requests themselves.
     */
    SnmpTable _table = null;
    Oid _rowStatusOID;

    /**
     * stores the value of accessibility, see parseAccess
     */
    byte _access = 0;

    /**
     * Stays -1 until set directly or copied from a MibTreeNode.
     */
    byte _realSyntaxType = -1;

    boolean _isScalarNode = false;
    boolean _isTableNode = false;
    boolean _isGroupNode = false;
    boolean _isIndexNode = false;
    boolean _isTableColumnNode = false;
    /**
     * Checked by isNodeReadyAndAccessible on the table node for table leaves and on the parent for
     * other nodes; an unregistered one hides its leaves from GET and GETNEXT.
     */
    boolean _isRegistered = false;
    boolean _isPartialName = false;
    boolean _isEntryStatus;
    /**
     * Only the root's copy matters: addChild and removeChild set it, and getLeafNodes clears it
     * after rebuilding its cache.
     */
    boolean _isTreeChanged = false;
    /**
     * The three arrays below are cached only on the root node and filled lazily in preorder
     * traversal order.
     */
    MibLeafNode _allLeafNodes[] = null;
    MibNode _tableNodes[] = null;
    MibNode _selfManagedTables[] = null;

    /**
     * The col name of table index
     */
    String _indice[] = null;

    public MibNode(Oid oid)
    {
        super(oid);
    }

    public MibNode(Oid oid, MibNodeBase parent)
    {
        super(oid, parent);
    }

    /**
     * The string is parsed into an Oid, so the node is keyed by OID rather than by a textual name.
     */
    public MibNode(String objectName)
    {
        this(new Oid(objectName));
    }

    public MibNode(String objectName, MibNodeBase parent)
    {
        this(new Oid(objectName), parent);
    }

    @Override
    public Comparable getName()
    {
        return super.getName();
    }

    public void setMibNodeName(String mibNodeName)
    {
        this._mibNodeName = mibNodeName;
    }

    @Override
    public String getMibNodeName()
    {
        return _mibNodeName;
    }

    public void setObjectName(String objName)
    {
        _objectName = objName;
    }

    @Override
    public String getObjectName()
    {
        // A node with no name of its own inherits the root's MBean object name and keeps it. If
        // the root also has none, the result stays null and the lookup runs again on the next
        // call.
        if (_objectName == null && getParent() != null) {
            _objectName = findRoot(this).getObjectName();
        }
        return _objectName;
    }

    /**
     * Create a MibNode tree as a copy of the specified tree.
     * Every node of the old tree is converted to a MibNode.
     */
    public static MibNode copyMibTreeNode(MibTreeNode node)
    {
        // One Hashtable is shared by every GeneralUtil.getNewName call in the copy, so all names
        // produced for one tree are tracked together.
        Hashtable _ht = new Hashtable();

        MibNode mn = null;
        // The source root's monitor is held for the whole copy, so the copy excludes other code
        // that synchronizes on that root.
        synchronized (node.getRoot()) {
            // The new root gets only the OID and a name; the kind flags, access and syntax are
            // copied only for descendants in buildOIDTree.
            mn = new MibNode(node.getOID(), null);
            mn._mibNodeName = GeneralUtil.getNewName(node.getName().toString(), _ht);
            buildOIDTree(node, mn, _ht);
        }
        return mn;
    }

    private static void buildOIDTree(
            MibTreeNode node,
            MibNode mibNode,
            Hashtable _ht)
    {
        MibTreeNode child = (MibTreeNode) node.getFirstChild();

        while (child != null) {
            // The cast relies on newInstance, which creates MibNode children for Oid keys.
            MibNode newNode = (MibNode) mibNode.appendChild(child.getOID());
            newNode._mibNodeName = GeneralUtil.getNewName(child.getName().toString(), _ht);
            newNode._isScalarNode = child.isScalarNode();
            newNode._isTableNode = child.isTableNode();
            newNode._isGroupNode = child.isGroupNode();
            newNode._isTableColumnNode = child.isTableColumnNode();
            newNode._isIndexNode = child.isIndexNode();
            newNode._realSyntaxType = child.getRealSyntaxType();
            newNode.setAccess(child.getAccess());
            newNode.setRowStatusOID(child.getRowStatusOID());
            newNode.setEntryStatus(child.isEntryStatus());
            newNode._indice = child.getIndice();

            // Recursing before moving to the next sibling copies depth-first, so each child's
            // subtree is complete before its siblings are added in source order.
            buildOIDTree(child, newNode, _ht);
            child = (MibTreeNode) child.getNextSibling();
        }
    }

    @Override
    public boolean isScalarNode()
    {
        return _isScalarNode;
    }

    public void setScalarNode(boolean b)
    {
        _isScalarNode = b;
    }

    @Override
    public boolean isTableNode()
    {
        return _isTableNode;
    }

    public void setTableNode(boolean b)
    {
        _isTableNode = b;
    }

    @Override
    public boolean isGroupNode()
    {
        return _isGroupNode;
    }

    public void setGroupNode(boolean b)
    {
        _isGroupNode = b;
    }

    public String[] getIndice()
    {
        return _indice;
    }

    public void setIndice(String[] indice)
    {
        this._indice = indice;
    }

    public boolean isIndexNode()
    {
        return _isIndexNode;
    }

    /**
     * Returns the value just assigned.
     */
    public boolean setIndexNode(boolean b)
    {
        return _isIndexNode = b;
    }

    public boolean isTableColumnNode()
    {
        return _isTableColumnNode;
    }

    public void setTableColumnNode(boolean b)
    {
        _isTableColumnNode = b;
    }

    @Override
    public boolean isTableLeafNode()
    {
        // A table leaf is an instance node whose parent is a table column node; a node without a
        // parent is never one.
        MibNode parent = (MibNode) getParent();
        if (parent == null) {
            return false;
        }
        return parent.isTableColumnNode();
    }

    public byte getRealSyntaxType()
    {
        return _realSyntaxType;
    }

    public void setRealSyntaxType(byte realSyntaxType)
    {
        _realSyntaxType = realSyntaxType;
    }

    @Override
    protected MibNodeBase newInstance(Comparable oidOrNodeName, MibNodeBase parent)
    {
        // Called by the base class when it creates a child. A String key is parsed as an OID, an
        // Oid key is used as is, and any other key type yields null.
        if (oidOrNodeName instanceof String) {
            return new MibNode((String) oidOrNodeName, parent);
        } else if (oidOrNodeName instanceof Oid) {
            return new MibNode((Oid) oidOrNodeName, parent);
        } else {
            return null;
        }
    }

    /**
     * Find whether the node is accessible
     */
    private static boolean isNodeReadyAndAccessible(MibLeafNode node)
    {
        if (node == null) {
            return false;
        }

        int accessValue = 0;

        // A table leaf takes its access level from its column and its registration from the table
        // node that getTableNode returns for that column. Any other node takes access from itself
        // and registration from its parent.
        if (node.isTableLeafNode()) {
            MibNode parent = (MibNode) node.getParent();
            if (parent == null) {
                return false;
            }
            accessValue = parent.getAccess();
            MibNode tn = parent.getTableNode();
            if (!tn._isRegistered) {
                return false;
            }
        } else {
            accessValue = ((MibNode) node).getAccess();

            MibNode parent = (MibNode) node.getParent();
            if (parent == null) {
                return false;
            }
            if (!parent._isRegistered) {
                return false;
            }
        }

        if (MibLeafNode.isExpired(node)) {
            return false;
        }
        if (!node.isReady()) {
            return false;
        }
        // at least read-only access is required
        return accessValue > 1;
    }

    @Override
    public SnmpTable getSnmpTable()
    {
        return _table;
    }

    public void setSnmpTable(SnmpTable table)
    {
        _table = table;
    }

    /**
     * Get all table nodes of this node's tree whose tables process SNMP
     * requests directly. The result is cached on the root.
     */
    private MibNode[] getSelfManagedTables()
    {
        // The cache lives on the root, so every node of one tree shares it; once filled it is
        // returned on later calls.
        MibNode root = (MibNode) getRoot();

        if (root._selfManagedTables != null) {
            return root._selfManagedTables;
        }

        // The first pass counts matching tables to size the array, and the second pass fills it in
        // the same traversal order.
        int cnt = 0;
        for (MibLeafNode msn = root; msn != null; msn = (MibLeafNode) msn.getNext()) {
            if (msn.isTableNode()) {
                SnmpTable snmpTable = ((MibNode) msn).getSnmpTable();
                if (snmpTable != null && snmpTable.isProcessSnmpRequestDirectly()) {
                    ++cnt;
                }
            }
        }

        MibNode[] nodes = new MibNode[cnt];

        int k = 0;
        for (MibLeafNode msn = root; msn != null; msn = (MibLeafNode) msn.getNext()) {
            if (msn.isTableNode()) {
                MibNode col = (MibNode) msn;
                SnmpTable st = col.getSnmpTable();
                if (st != null && st.isProcessSnmpRequestDirectly()) {
                    nodes[k++] = col;
                }
            }
        }

        root._selfManagedTables = nodes;
        return nodes;
    }

    /**
     * Get all table nodes of this node's tree. The result is cached on the root.
     */
    MibNode[] getTableNodes()
    {
        MibNode root = (MibNode) getRoot();

        if (root._tableNodes != null) {
            return root._tableNodes;
        }

        // The count-then-fill passes run under the root's monitor, the same lock getLeafNodes and
        // copyMibTreeNode use.
        synchronized (root) {
            int cnt = 0;
            for (MibLeafNode msn = root; msn != null; msn = (MibLeafNode) msn.getNext()) {
                if (msn.isTableNode()) {
                    ++cnt;
                }
            }

            MibNode[] nodes = new MibNode[cnt];

            int k = 0;
            for (MibLeafNode msn = root; msn != null; msn = (MibLeafNode) msn.getNext()) {
                if (msn.isTableNode()) {
                    nodes[k++] = (MibNode) msn;
                }
            }

            root._tableNodes = nodes;
            return nodes;
        }
    }

    /**
     * A GETNEXT-style refresh: it may update the table holding the OID and also the next table
     * after it.
     */
    static boolean refreshTables(MibNode node, SnmpPdu request, Oid reqOid)
    {
        return refreshTablesForced(node, request, reqOid, false);
    }

    static boolean refreshTablesForced(MibNode node, SnmpPdu request, Oid reqOid, boolean force)
    {
        boolean updated = false;
        boolean foundPrefix = false;

        MibNode[] tables = node.getTableNodes();
        for (int i = 0; i < tables.length; i++) {
            Oid tableOid = (Oid) tables[i].getName();
            int cmp = reqOid.compareTo(tableOid);
            boolean isPrefixOfTable = reqOid.startsWith(tableOid);

            // With force set, only the first table whose OID prefixes reqOid is updated and its
            // result returned; if no table contains reqOid the result is false.
            if (force) {
                // only the table containing the requested OID is updated
                if (!isPrefixOfTable) {
                    continue;
                }
                return updateTable(tables[i], request, reqOid);
            }

            // Tables lying wholly before reqOid are skipped. A table that contains reqOid sorts
            // before it by compareTo, so it is let through by the prefix test.
            if (!isPrefixOfTable && cmp > 0) {
                continue;
            }

            // The returned flag reflects only the last updateTable call. Example: with reqOid
            // under table A and table B next, A is updated and marks foundPrefix, then B is
            // updated and its result is returned.
            updated = updateTable(tables[i], request, reqOid);
            if (foundPrefix) {
                return updated;
            }

            // stop at the first non-empty table after the requested OID
            SnmpTable table = tables[i].getSnmpTable();
            // cmp < 0 means the table starts after reqOid; if it already has rows, a GETNEXT
            // answer can come from it, so later tables are not refreshed.
            if (cmp < 0 && table != null && table.getRowCount() > 0) {
                return updated;
            }

            if (isPrefixOfTable) {
                foundPrefix = true;
            }
        }

        return updated;
    }

    /**
     * Update table
     *
     * @return true if table is updated, false if there is no request or table,
     *               the table has no update interval or it's not yet time to update
     */
    private static boolean updateTable(MibLeafNode node, SnmpPdu request, Oid reqOid)
    {
        if (request == null) {
            return false;
        }

        SnmpTable table = node.getSnmpTable();
        if (table == null) {
            return false;
        }

        // A zero or negative interval turns periodic updates off for this table.
        long updateInterval = table._updateInterval;
        if (updateInterval <= 0L) {
            return false;
        }

        if (!table.isTimeToUpdate()) {
            return false;
        }

        // The request-aware update runs before the plain update(). The last-update time is then
        // recorded, which is the stamp isTimeToUpdate may compare against.
        table.update(request, reqOid);
        table.update();
        table.setLastUpdateTime(System.currentTimeMillis());
        return true;
    }

    /**
     * Returns all table leaf nodes and scalar nodes of this node's tree.
     * The result is cached on the root until the tree changes.
     */
    MibLeafNode[] getLeafNodes()
    {
        MibNode root = (MibNode) getRoot();

        // The unsynchronized fast path returns the cached array while the tree is unchanged. Any
        // addChild or removeChild on the tree forces a rebuild.
        if (root._allLeafNodes != null && !root._isTreeChanged) {
            return root._allLeafNodes;
        }

        synchronized (root) {
            int count = 0;
            for (MibLeafNode msn = root; msn != null; msn = (MibLeafNode) msn.getNext()) {
                // Only scalar nodes and table instance leaves are included; group, table, entry
                // and column nodes are left out.
                if (msn.isTableLeafNode() || msn.isScalarNode()) {
                    ++count;
                }
            }

            MibLeafNode[] ret = new MibLeafNode[count];
            int index = 0;
            for (MibLeafNode msn = root; msn != null; msn = (MibLeafNode) msn.getNext()) {
                if (msn.isTableLeafNode() || msn.isScalarNode()) {
                    ret[index++] = msn;
                }
            }

            root._allLeafNodes = ret;
            // The flag is cleared only after the new array is stored, so a change made during the
            // rebuild can be lost only while the root lock is held by this code.
            root._isTreeChanged = false;
            return ret;
        }
    }

    /**
     * Returns false if the OID lies under one of the objects of the tree.
     */
    static boolean isOidNotInTree(Oid oid, MibNode root)
    {
        if (root == null) {
            return true;
        }

        MibLeafNode[] leaves = root.getLeafNodes();

        for (int i = 0; i < leaves.length; ++i) {
            Oid instOid = (Oid) leaves[i].getName();
            Oid headOid;

            if (leaves[i].isScalarNode()) {
                // drop the last sub-identifier of the scalar's instance OID
                headOid = instOid.suboid(0, instOid.getLength() - 1);
            } else {
                MibNodeBase parent = leaves[i].getParent();
                if (parent == null) {
                    return true;
                }
                // For a table leaf the head is its column's OID, so every instance under the
                // column matches.
                headOid = (Oid) parent.getName();
            }

            if (oid.startsWith(headOid)) {
                return false;
            }
            // The leaves are walked in order, so once a head sorts after the OID no later leaf can
            // contain it, and the loop ends early.
            if (headOid.compareTo(oid) > 0) {
                return true;
            }
        }

        return true;
    }

    private static MibLeafNode binarySearch(MibLeafNode root, Comparable key)
    {
        // The leaf array is in traversal order, which the binary search treats as ordered by OID.
        MibLeafNode msn = (MibLeafNode) GeneralUtil.binarySearch(((MibNode) root).getLeafNodes(), key);

        if (msn == null) {
            return msn;
        }
        // An exact match that is not ready or not accessible gives null; no other node is tried.
        if (isNodeReadyAndAccessible(msn)) {
            return msn;
        }
        return null;
    }

    private static MibLeafNode binarySearchNextElement(MibLeafNode root, Comparable key)
    {
        MibLeafNode msn = (MibLeafNode) GeneralUtil.binarySearchNextElement(((MibNode) root).getLeafNodes(), key);

        search:
        while (msn != null) {
            // Starting from the search result, the loop walks forward in preorder. It skips nodes
            // that are not leaves and any leaf that fails the ready/access checks. The labelled
            // break returns null once the tree is exhausted.
            if (isNodeReadyAndAccessible(msn)) {
                break;
            }

            // move on to the next table leaf or scalar node
            do {
                msn = (MibLeafNode) msn.getNext();
                if (msn == null) {
                    break search;
                }
            } while (!msn.isTableLeafNode() && !msn.isScalarNode());
        }

        return msn;
    }

    private static MibLeafNode createNodeForSelfManagedTable(Oid nodeOid, MibNode table_node, TableRow tr)
    {
        // The returned leaf is not inserted into the tree. Only its parent link points to a fresh
        // MibNode that copies the matching column's short name and the table's MBean object name.
        MibLeafNode n = new MibLeafNode(nodeOid);
        n.setTableEntryObject(tr);

        MibNode table_node_instance = new MibNode(nodeOid);
        String tmpMibNodeName = getMibNodeName(table_node, nodeOid);

        // If no column of the table prefixes nodeOid, the leaf built above is dropped and null is
        // returned.
        if (tmpMibNodeName == null) {
            return null;
        }

        table_node_instance.setMibNodeName(tmpMibNodeName);
        table_node_instance.setObjectName(table_node.getObjectName());

        n.setParent(table_node_instance);
        return n;
    }

    static void attachToSelfManagedTable(MibNode root, MibLeafNode leafNode)
    {
        Oid oid = (Oid) leafNode.getName();

        MibNode[] selfManagedTables = root.getSelfManagedTables();

        if (selfManagedTables == null) {
            return;
        }

        // Only the first self-managed table whose OID prefixes the leaf's OID is examined. The
        // leaf is reparented to the first column under that table's first child whose OID prefixes
        // its own; otherwise it is left unchanged.
        for (int i = 0; i < selfManagedTables.length; ++i) {
            Oid tableOid = (Oid) selfManagedTables[i].getName();

            if (!oid.startsWith(tableOid)) {
                continue;
            }

            MibNodeBase tmp = selfManagedTables[i].getFirstChild().getFirstChild();
            while (tmp != null) {
                Oid cOid = (Oid) tmp.getName();

                if (oid.startsWith(cOid)) {
                    leafNode.setParent((MibNode) tmp);
                    return;
                }

                tmp = tmp.getNextSibling();
            }
            return;
        }
    }

    static MibLeafNode getNextFromSelfManagedTable(MibNode root, Oid reqOid, MibLeafNode nextMsn, SnmpPdu request)
    {
        MibNode[] selfManagedTables = root.getSelfManagedTables();

        if (selfManagedTables == null) {
            return nextMsn;
        }

        MBeanServerRegistry reg = MBeanServerRegistry.getInstance();

        for (int i = 0; i < selfManagedTables.length; i++) {
            Oid tableOid = (Oid) selfManagedTables[i].getName();

            // Tables come in traversal order, so once a table starts after the candidate from the
            // regular tree, that candidate is the lexicographic next and is returned.
            if (nextMsn != null && tableOid.compareTo(nextMsn.getName()) > 0) {
                return nextMsn;
            }

            // Tables wholly before reqOid are skipped; a table that contains reqOid is still
            // asked.
            if (tableOid.compareTo(reqOid) < 0 && !reqOid.startsWith(tableOid)) {
                continue;
            }

            String mbeanName = selfManagedTables[i].getObjectName();
            Object result = null;

            try {
                // The MBean for the table is asked for the row that follows reqOid.
                result = reg.invoke(new ObjectName(mbeanName), "getNextOID",
                        new Object[]{reqOid, request}, new String[]{"com.fenbetix.c.a.ao", "com.fenbetix.c.a.a8"});
            } catch (RuntimeMBeanException e) {
                // Runtime exceptions raised inside the MBean are passed on to the caller. Any
                // other failure is logged and handled like a null result, so the next table is
                // tried.
                throw e;
            } catch (Exception e) {
                Logger2.error(e);
            }

            if (result == null) {
                continue;
            }

            TableRow tr = (TableRow) result;
            // A row from a self-managed table takes precedence over the regular-tree candidate.
            return createNodeForSelfManagedTable(tr.getOID(), selfManagedTables[i], tr);
        }

        return nextMsn;
    }

    static MibLeafNode snmpGetNext(MibLeafNode nextMsn, Oid reqOid, SnmpPdu request)
    {
        if (nextMsn == null) {
            return null;
        }

        // The passed node serves only for the null check and to find the root; the result is
        // searched afresh from reqOid.
        MibNode root = (MibNode) nextMsn.getRoot();

        Logger2.debug("snmpGetNext:" + reqOid);
        Logger2.debug("snmpGetNext got monitor");
        // Refresh comes first, so the search below sees current table rows.
        refreshTables(root, request, reqOid);

        nextMsn = binarySearchNextElement(root, reqOid);
        nextMsn = getNextFromSelfManagedTable(root, reqOid, nextMsn, request);

        Logger2.debug("snmpGetNext returned: " + nextMsn);
        return nextMsn;
    }

    static MibLeafNode snmpGet(MibLeafNode msn, Oid reqOid, SnmpPdu request)
    {
        if (msn == null) {
            return null;
        }

        MibNode root = (MibNode) msn.getRoot();

        Logger2.debug("snmpGet:" + reqOid);
        Logger2.debug("snmpGet got monitor");

        // A GET needs only the table holding reqOid, so the forced mode refreshes just that one.
        refreshTablesForced(root, request, reqOid, true);

        MibLeafNode minMsn = binarySearch(root, reqOid);
        if (minMsn != null) {
            return minMsn;
        }

        MibNode selfManagedTables[] = root.getSelfManagedTables();
        if (selfManagedTables != null) {
            MBeanServerRegistry reg = MBeanServerRegistry.getInstance();

            for (int i = 0; i < selfManagedTables.length; ++i) {
                Oid tableOid = (Oid) selfManagedTables[i].getName();

                Logger2.debug("SNMP_GET, check self-managed table oid:" + tableOid);

                // Tables are ordered by OID, so a table starting at or after reqOid, and every
                // table after it, cannot contain reqOid; the lookup ends with null.
                if (tableOid.compareTo(reqOid) >= 0) {
                    return null;
                }

                if (reqOid.startsWith(tableOid)) {
                    String mbeanName = selfManagedTables[i].getObjectName();
                    Object result = null;

                    try {
                        result = reg.invoke(new ObjectName(mbeanName), "getOID",
                                new Object[]{reqOid, request}, new String[]{"com.fenbetix.c.a.ao", "com.fenbetix.c.a.a8"});
                    } catch (RuntimeMBeanException e) {
                        throw e;
                    } catch (Exception e) {
                        Logger2.error(e);
                    }

                    if (result == null) {
                        return null;
                    }

                    TableRow tr = (TableRow) result;
                    // The row is stamped with the exact requested OID before it is wrapped, so the
                    // leaf and its row report the OID that was asked for.
                    tr.setOID(reqOid);
                    return createNodeForSelfManagedTable(reqOid, selfManagedTables[i], tr);
                }
            }
            return null;
        }

        return minMsn;
    }

    /**
     * Finds the table node whose OID is a prefix of the given OID.
     */
    MibNode findTableNode(Oid consideredOid)
    {
        MibLeafNode msn = (MibLeafNode) getRoot();

        while (msn != null) {
            // The inner loop skips forward in preorder to the next table node; the first table
            // whose OID prefixes consideredOid is returned.
            while (!msn.isTableNode()) {
                msn = (MibLeafNode) msn.getNext();
                if (msn == null) {
                    return null;
                }
            }

            Oid tableOid = (Oid) msn.getName();
            if (consideredOid.startsWith(tableOid)) {
                return (MibNode) msn;
            }

            msn = (MibLeafNode) msn.getNext();
        }

        return null;
    }

    @Override
    public int getAccess()
    {
        return _access;
    }

    public void setAccess(int accessNumber)
    {
        // The int is narrowed to a byte, so values outside -128..127 wrap around.
        _access = (byte) accessNumber;
    }

    public void setAccess(String accessText)
    {
        _access = parseAccess(accessText);
    }

    /**
     * Maps an access text to 0 (none), 1 (notify), 2 (read-only),
     * 3 (write) or 4 (create).
     */
    static byte parseAccess(String text)
    {
        int access = 0;

        if (text == null) {
            return (byte) access;
        }

        // The order of the tests matters: "not-accessible" gives 0, "read-write" gives 3 through
        // "write", and "read-create" gives 4 because it has neither "read-only" nor "write".
        // Unknown text gives 0.
        if (text.startsWith("not")) {
            access = 0;
        } else if (text.indexOf("accessible-for-notify") >= 0) {
            access = 1;
        } else if (text.indexOf("read-only") >= 0) {
            access = 2;
        } else if (text.indexOf("write") >= 0) {
            access = 3;
        } else if (text.indexOf("create") >= 0) {
            access = 4;
        }

        return (byte) access;
    }

    public Oid getRowStatusOID()
    {
        return _rowStatusOID;
    }

    public void setRowStatusOID(Oid rowStatusOID)
    {
        this._rowStatusOID = rowStatusOID;
    }

    public boolean isEntryStatus()
    {
        return _isEntryStatus;
    }

    public void setEntryStatus(boolean entryStatus)
    {
        this._isEntryStatus = entryStatus;
    }

    @Override
    public boolean isRegistered()
    {
        return _isRegistered;
    }

    @Override
    public void setRegistered(boolean registered)
    {
        _isRegistered = registered;
    }

    @Override
    public MibNodeBase addChild(MibNodeBase node)
    {
        MibLeafNode msn = (MibLeafNode) super.addChild(node);

        // Children of a column keep only the OID part after the column. Example: column
        // 1.3.6.1.2.1.2.2.1.2 has length 10, so a child 1.3.6.1.2.1.2.2.1.2.5 is renamed
        // suboid(10, 11), which is 5.
        if (_isTableColumnNode) {
            // children of a table column keep only the OID part after the column
            Oid prefix = (Oid) getName();
            Oid whole = (Oid) msn.getRawName();
            msn.setName(whole.suboid(prefix.getLength(), whole.getLength()));
            msn.setPartialName(true);
        }

        ((MibNode) getRoot())._isTreeChanged = true;
        return msn;
    }

    @Override
    public boolean removeChild(MibNodeBase child)
    {
        ((MibNode) getRoot())._isTreeChanged = true;
        // The name is saved before removal and put back afterwards, so the detached child keeps
        // the name it reported while attached, whatever the base removal does to it.
        Comparable cName = child.getName();
        boolean b = super.removeChild(child);
        child.setName(cName);
        return b;
    }

    @Override
    public void setPartialName(boolean isPartialName)
    {
        _isPartialName = isPartialName;
    }

    @Override
    public boolean isPartialName()
    {
        return _isPartialName;
    }

    public boolean isTreeChanged()
    {
        // The flag is read from and written to the root, so any node of the tree reports the same
        // value.
        return ((MibNode) getRoot())._isTreeChanged;
    }

    public void setTreeChanged(boolean changed)
    {
        ((MibNode) getRoot())._isTreeChanged = changed;
    }

    private static String getMibNodeName(MibNode root, Oid oid)
    {
        // Columns are grandchildren of the table node (table, then entry, then columns). The short
        // name of the first column whose OID prefixes oid is returned, or null if none does.
        MibNode tmp = (MibNode) root.getFirstChild().getFirstChild();
        while (tmp != null) {
            Oid cOid = (Oid) tmp.getName();

            if (oid.startsWith(cOid)) {
                return tmp.getMibNodeName();
            }

            tmp = (MibNode) tmp.getNextSibling();
        }

        return null;
    }
}
