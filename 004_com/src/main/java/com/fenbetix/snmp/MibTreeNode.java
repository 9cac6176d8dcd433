/*
 * Builds and queries an in-memory tree of OID-keyed nodes that answers SNMP get and get-next
 * lookups. A tree is copied from a MibNode definition along with per-node flags, access level,
 * row-status and index data. The root keeps cached arrays of table nodes, self-managed tables and
 * leaf/scalar nodes, each built by walking getNext in tree order, and addChild/removeChild flag
 * the leaf cache for rebuilding. snmpGet and snmpGetNext first refresh the tables that are due,
 * then binary-search the cached leaf array and filter it by registration, readiness and access.
 * Finally they ask self-managed tables through the MBean server router via getOID/getNextOID and
 * wrap the returned entry in a detached leaf.
 */
package com.fenbetix.snmp;

import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import com.fenbetix.jmx.MBeanServerRouter;
import com.fenbetix.util.GeneralUtil;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;

public class MibTreeNode extends MibLeafNode {
    /**
     * Name of the MBean that serves this node; when null, getObjectName fills it from the
     * containing table node and keeps it.
     */
    String _objectName = null;
    String _mibNodeName = null;
    /**
     * Table context of a table node; updateTable refreshes it, and getSelfManagedTables selects
     * tables whose context processes requests directly.
     */
    SessionContext _table = null;
    Oid _rowStatusOID;
    /**
     * Access level as produced by parseAccess (0 to 4); lookups only return nodes whose relevant
     * level is above 1.
     */
    byte _access = 0;
    /**
     * Stays -1 until a syntax type is set or copied from a MibNode.
     */
    byte _realSyntaxType = -1;
    boolean _isScalarNode = false;
    boolean _isTableNode = false;
    boolean _isGroupNode = false;
    boolean _isIndexNode = false;
    boolean _isTableColumnNode = false;
    /**
     * Checked on the parent of a scalar, or on the table node of a table leaf, before lookups
     * return that node.
     */
    boolean _isRegistered = false;
    boolean _isPartialName = false;
    boolean _isEntryStatus;
    /**
     * Set on the root only, by addChild and removeChild, so getTableLeafNodes knows to rebuild
     * _allLeafNodes.
     */
    boolean _isTreeChanged = false;
    /**
     * Root-only caches: _allLeafNodes is rebuilt when _isTreeChanged is set, while _tableNodes and
     * _selfManagedTables are kept once built.
     */
    MibLeafNode[] _allLeafNodes = null;
    MibTreeNode[] _tableNodes = null;
    MibTreeNode[] _selfManagedTables = null;
    String[] _indice = null;

    public MibTreeNode(Oid oid) {
        super(oid);
    }

    public MibTreeNode(Oid oid, TreeNode2 parent) {
        super(oid, parent);
    }

    public MibTreeNode(String oid) {
        this(new Oid(oid));
    }

    public MibTreeNode(String oid, TreeNode2 parent) {
        this(new Oid(oid), parent);
    }

    @Override
    public Comparable getName() {
        return super.getName();
    }

    public void setMibNodeName(String mibNodeName) {
        this._mibNodeName = mibNodeName;
    }

    @Override
    public String getMibNodeName() {
        return this._mibNodeName;
    }

    public void setObjectName(String objectName) {
        this._objectName = objectName;
    }

    /**
     * When no name is stored, it asks the node returned by getTableNodeOf(this) and keeps the
     * answer, so later calls skip that lookup.
     */
    @Override
    public String getObjectName() {
        String str = PduBase.getGuard();

        if (str != null) {
            return this._objectName;
        }

        if (this._objectName == null) {
            this._objectName = getTableNodeOf(this).getObjectName();
        }

        return this._objectName;
    }

    /**
     * Deep-copies a MibNode subtree while holding the lock of the source's root. One names table
     * is shared by every node of the copy and passed to GeneralUtil.getNewName for each name. The
     * copied root gets only a name, with no flags or access.
     */
    public static MibTreeNode copyMibTreeNode(MibNode mibNode) {
        Hashtable names = new Hashtable();

        synchronized (mibNode.getRoot()) {
            MibTreeNode copy = new MibTreeNode(mibNode.getOID(), null);
            copy._mibNodeName = GeneralUtil.getNewName(mibNode.getName().toString(), names);
            buildOIDTree(mibNode, copy, names);
            return copy;
        }
    }

    /**
     * Recursive depth-first copy. Each source child is appended under the target with its OID,
     * receives every flag, its access, row-status OID, entry status and indices, and is filled
     * recursively before the next sibling is taken, so the copy keeps the source's child order.
     */
    private static void buildOIDTree(MibNode source, MibTreeNode target, Hashtable names) {
        String str = PduBase.getGuard();
        MibNode child = (MibNode)source.getFirstChild();

        while (child != null) {
            MibTreeNode copy = (MibTreeNode)target.appendChild(child.getOID());
            copy._mibNodeName = GeneralUtil.getNewName(child.getName().toString(), names);
            copy._isScalarNode = child.isScalarNode();
            copy._isTableNode = child.isTableNode();
            copy._isGroupNode = child.isGroupNode();
            copy._isTableColumnNode = child.isTableColumnNode();
            copy._isIndexNode = child.isIndexNode();
            copy._realSyntaxType = child.getRealSyntaxType();
            copy.setAccess(child.getAccess());
            copy.setRowStatusOID(child.getRowStatusOID());
            copy.setEntryStatus(child.isEntryStatus());
            copy._indice = child.getIndice();
            buildOIDTree(child, copy, names);
            child = (MibNode)child.getNextSibling();

            if (str != null)
                return;
        }
    }

    @Override
    public boolean isScalarNode() {
        return this._isScalarNode;
    }

    public void setScalarNode(boolean scalarNode) {
        this._isScalarNode = scalarNode;
    }

    @Override
    public boolean isTableNode() {
        return this._isTableNode;
    }

    public void setTableNode(boolean tableNode) {
        this._isTableNode = tableNode;
    }

    @Override
    public boolean isGroupNode() {
        return this._isGroupNode;
    }

    public void setGroupNode(boolean groupNode) {
        this._isGroupNode = groupNode;
    }

    public String[] getIndice() {
        return this._indice;
    }

    public void setIndice(String[] indice) {
        this._indice = indice;
    }

    public boolean isIndexNode() {
        return this._isIndexNode;
    }

    public boolean setIndexNode(boolean indexNode) {
        return this._isIndexNode = indexNode;
    }

    public boolean isTableColumnNode() {
        return this._isTableColumnNode;
    }

    public void setTableColumnNode(boolean tableColumnNode) {
        this._isTableColumnNode = tableColumnNode;
    }

    /**
     * A node counts as a table leaf exactly when its parent is a column node; the root has no
     * parent and yields false.
     */
    @Override
    public boolean isTableLeafNode() {
        String str = PduBase.getGuard();
        MibTreeNode parent = (MibTreeNode)getParent();

        if (parent == null)
            return false;

        return parent.isTableColumnNode();
    }

    public byte getRealSyntaxType() {
        return this._realSyntaxType;
    }

    public void setRealSyntaxType(byte realSyntaxType) {
        this._realSyntaxType = realSyntaxType;
    }

    /**
     * A String name is turned into an Oid by the constructor; a name of any other type yields
     * null.
     */
    @Override
    protected TreeNode2 newInstance(Comparable name, TreeNode2 parent) {
        String str = PduBase.getGuard();

        if ((name instanceof String)) {
            return new MibTreeNode((String)name, parent);
        }

        if ((name instanceof Oid)) {
            return new MibTreeNode((Oid)name, parent);
        }

        return null;
    }

    /**
     * Uses the access of the column (the parent) and the registration of the table node for table
     * leaves, and uses the node's own access and its parent's registration for scalars. For
     * example, a read-only column gives access 2 and passes, while accessible-for-notify gives 1
     * and fails.
     */
    private static boolean isNodeReadyAndAccessible(MibLeafNode node) {
        String str = PduBase.getGuard();

        if (node == null) {
            return false;
        }

        int access = 0;
        MibTreeNode parent;

        if (node.isTableLeafNode()) {
            parent = (MibTreeNode)node.getParent();

            if (parent == null) {
                return false;
            }

            access = parent.getAccess();
            MibTreeNode tableNode = parent.getTableNode();
            if (!tableNode._isRegistered)
                return false;
        } else {
            access = ((MibTreeNode)node).getAccess();
            parent = (MibTreeNode)node.getParent();

            if (parent == null) {
                return false;
            }

            if (!parent._isRegistered)
                return false;
        }

        // A node for which isReadyWithinCreationWindow is true is excluded even when isReady would
        // accept it.
        if (isReadyWithinCreationWindow(node)) {
            return false;
        }

        if (!node.isReady())
            return false;

        // not-accessible and accessible-for-notify nodes are never returned
        if (access <= 1) {
            return false;
        }

        return true;
    }

    @Override
    public SessionContext getSnmpTable() {
        return this._table;
    }

    public void setSnmpTable(SessionContext table) {
        this._table = table;
    }

    /**
     * Makes two passes in getNext order, first counting and then filling, so the array is exactly
     * as long as the number of matching tables. The result is stored on the root and reused by
     * every node.
     */
    private MibTreeNode[] getSelfManagedTables() {
        MibTreeNode root = (MibTreeNode)getRoot();
        String str = PduBase.getGuard();

        if (root._selfManagedTables != null) {
            return root._selfManagedTables;
        }

        int i = 0;
        MibLeafNode node;
        for (node = root; node != null; ) {
            if (node.isTableNode()) {
                SessionContext table = ((MibTreeNode)node).getSnmpTable();

                if ((table != null) && (table.isProcessSnmpRequestDirectly())) {
                    i++;
                }
            }

            node = (MibLeafNode)node.getNext();

            if (str == null) {
                continue;
            }
            break;
        }

        MibTreeNode[] tables = new MibTreeNode[i];
        int j = 0;
        node = root;

        while (node != null) {
            if (str != null) {
                break;
            }

            if (node.isTableNode()) {
                MibTreeNode tableNode = (MibTreeNode)node;
                SessionContext table = tableNode.getSnmpTable();

                if ((table != null) && (table.isProcessSnmpRequestDirectly())) {
                    tables[(j++)] = tableNode;
                }
            }

            node = (MibLeafNode)node.getNext();
        }

        root._selfManagedTables = tables;

        return root._selfManagedTables;
    }

    /**
     * Uses the same count-then-fill walk under the root's lock and caches the result on the root.
     * The tree order of the array is what the early exits in updateTablesFor and in the
     * self-managed lookups treat as ascending OID order.
     */
    MibTreeNode[] getTableNodes() {
        String str = PduBase.getGuard();
        MibTreeNode root = (MibTreeNode)getRoot();

        if (root._tableNodes != null) {
            return root._tableNodes;
        }

        synchronized (root) {
            int i = 0;
            for (MibLeafNode node = root; node != null; ) {
                if (node.isTableNode()) {
                    i++;
                }

                node = (MibLeafNode)node.getNext();

                if (str == null) {
                    continue;
                }
                break;
            }

            MibTreeNode[] tables = new MibTreeNode[i];
            int j = 0;

            for (MibLeafNode node = root; node != null; ) {
                if (str != null) {
                    break;
                }

                if (node.isTableNode()) {
                    tables[(j++)] = ((MibTreeNode)node);
                }

                node = (MibLeafNode)node.getNext();
            }

            root._tableNodes = tables;
            return root._tableNodes;
        }
    }

    /**
     * Non-exact refresh, as used for get-next.
     */
    static boolean updateTablesFor(MibTreeNode node, SnmpPdu pdu, Oid oid) {
        return updateTablesFor(node, pdu, oid, false);
    }

    // Refreshes the tables that may hold the value for the OID, or the next one after it
    static boolean updateTablesFor(MibTreeNode node, SnmpPdu pdu, Oid oid, boolean exactMatch) {
        String str = PduBase.getGuard();
        boolean updated = false;
        boolean prefixFound = false;
        MibTreeNode[] tables = node.getTableNodes();

        for (int j = 0; j < tables.length; j++) {
            Oid tableOid = (Oid)tables[j].getName();
            int cmp = oid.compareTo(tableOid);
            boolean startsWith = oid.startsWith(tableOid);

            if (exactMatch) {
                if (startsWith)
                    return updateTable(tables[j], pdu, oid);
            }
            else if (startsWith || (cmp <= 0)) {
                updated = updateTable(tables[j], pdu, oid);

                if (prefixFound) {
                    return updated;
                }
                SessionContext table = tables[j].getSnmpTable();

                if ((cmp < 0) && (table != null) && (table.getRowCount() > 0)) {
                    return updated;
                }

                if (startsWith) {
                    prefixFound = true;
                }
            }

            if (str != null) {
                break;
            }
        }

        // Holds only the result of the last updateTable call, so it is true only when the last
        // table touched was due.
        return updated;
    }

    /**
     * Skips the refresh when there is no pdu, no context, a non-positive interval, or when the
     * interval has not yet elapsed. The timestamp is taken after both update calls, so the next
     * interval counts from the end of the refresh.
     */
    private static boolean updateTable(MibLeafNode node, SnmpPdu pdu, Oid oid) {
        String str = PduBase.getGuard();
        if (pdu == null) {
            return false;
        }
        SessionContext table = node.getSnmpTable();
        if (table == null)
            return false;
        if (table._updateInterval <= 0L) {
            return false;
        }
        if (!table.isTimeToUpdate()) {
            return false;
        }
        table.update(pdu, oid);
        table.update();
        table.setLastUpdateTime(System.currentTimeMillis());
        return true;
    }

    /**
     * Collects table leaves and scalars in tree order for the binary searches. The unlocked fast
     * path returns the cache until _isTreeChanged is set; the rebuild and the clearing of the flag
     * happen under the root's lock.
     */
    MibLeafNode[] getTableLeafNodes() {
        String str = PduBase.getGuard();
        MibTreeNode root = (MibTreeNode)getRoot();
        if ((root._allLeafNodes != null) && (!root._isTreeChanged)) {
            return root._allLeafNodes;
        }
        synchronized (root) {
            int i = 0;
            for (MibLeafNode node = root; node != null; ) {
                if ((node.isTableLeafNode()) || (node.isScalarNode())) {
                    i++;
                }
                node = (MibLeafNode)node.getNext();
                if (str != null) {
                    break;
                }
            }
            MibLeafNode[] leaves = new MibLeafNode[i];
            MibLeafNode node = root;
            int j = 0;
            while (node != null) {
                if (str != null) {
                    break;
                }
                if ((node.isTableLeafNode()) || (node.isScalarNode())) {
                    leaves[(j++)] = node;
                }
                node = (MibLeafNode)node.getNext();
            }
            root._allLeafNodes = leaves;
            root._isTreeChanged = false;
            return root._allLeafNodes;
        }
    }

    // Returns false as soon as the OID falls under a scalar group or table column of the tree
    static boolean containsOid(Oid oid, MibTreeNode node) {
        String str = PduBase.getGuard();
        if (node == null) {
            return true;
        }
        MibLeafNode[] leaves = node.getTableLeafNodes();

        for (int i = 0; i < leaves.length; i++) {
            Oid prefix = (Oid)leaves[i].getName();
            boolean scalarNode = leaves[i].isScalarNode();
            if (!scalarNode) {
                TreeNode2 parent = leaves[i].getParent();
                if (parent != null) {
                    prefix = (Oid)parent.getName();
                } else {
                    return true;
                }
            } else prefix = prefix.suboid(0, prefix.getLength() - 1);

            if (oid.startsWith(prefix)) {
                return false;
            }
            if (prefix.compareTo(oid) > 0) {
                return true;
            }
            if (str != null) {
                break;
            }
        }
        return true;
    }

    /**
     * Exact lookup over the sorted leaf array; a node that exists but is unregistered, not ready
     * or not readable is reported as not found.
     */
    private static MibLeafNode binarySearch(MibLeafNode root, Comparable oid) {
        String str = PduBase.getGuard();
        MibLeafNode[] leaves = ((MibTreeNode)root).getTableLeafNodes();
        MibLeafNode found = (MibLeafNode)GeneralUtil.binarySearch(leaves, oid);
        if (found == null) {
            return found;
        }
        if (isNodeReadyAndAccessible(found))
            return found;
        return null;
    }

    /**
     * Starts from the first leaf after oid in the array, then follows getNext through the tree,
     * skipping nodes that are neither table leaves nor scalars, until it reaches an accessible
     * node or the end of the tree.
     */
    private static MibLeafNode binarySearchNextElement(MibLeafNode root, Comparable oid) {
        MibLeafNode[] leaves = ((MibTreeNode)root).getTableLeafNodes();
        String str = PduBase.getGuard();
        MibLeafNode next = (MibLeafNode)GeneralUtil.binarySearchNextElement(leaves, oid);
        while (next != null) {
            if (str != null) {
                return next;
            }
            if (isNodeReadyAndAccessible(next)) {
                break;
            }
            // move on to the next table leaf or scalar node
            do {
                next = (MibLeafNode)next.getNext();
            } while ((next != null) && (!next.isTableLeafNode()) && (!next.isScalarNode()));
        }
        return next;
    }

    /**
     * Wraps a self-managed table's entry in a leaf whose new parent carries the matching column's
     * name and the table's object name, so callers read names as they would for a column leaf. The
     * parent is not linked into the tree and has the leaf's OID rather than the column's. It
     * returns null when no column of the table prefixes oid.
     */
    private static MibLeafNode createNodeForSelfManagedTable(Oid oid, MibTreeNode tableNode, ResponseEntry entry) {
        MibLeafNode leaf = new MibLeafNode(oid);
        String str = PduBase.getGuard();

        leaf.setTableEntryObject(entry);
        MibTreeNode parent = new MibTreeNode(oid);
        String mibNodeName = getMibNodeName(tableNode, oid);

        if (str != null) {
            return leaf;
        }

        if (mibNodeName == null) {
            return null;
        }

        parent.setMibNodeName(mibNodeName);
        parent.setObjectName(tableNode.getObjectName());
        leaf.setParent(parent);

        return leaf;
    }

    /**
     * Looks for a self-managed table whose OID prefixes the leaf, then scans its columns, which
     * are the children of the table's first child, and re-parents the leaf to the first column
     * that prefixes it. It returns after the first matching table even if none of its columns
     * match.
     */
    static void attachToSelfManagedTable(MibTreeNode node, MibLeafNode leaf) {
        String str = PduBase.getGuard();
        Oid leafOid = (Oid)leaf.getName();
        MibTreeNode[] tables = node.getSelfManagedTables();

        if (tables == null) {
            return;
        }

        for (int i = 0; i < tables.length; i++) {
            Oid tableOid = (Oid)tables[i].getName();

            if (str == null) {
                if (!leafOid.startsWith(tableOid)) continue;
                TreeNode2 column = tables[i].getFirstChild().getFirstChild();

                do {
                    if (column == null) {
                        return;
                    }
                    Oid columnOid = (Oid)column.getName();
                    if (str != null) {
                        break;
                    }
                    if (leafOid.startsWith(columnOid)) {
                        leaf.setParent((MibTreeNode)column);
                        return;
                    }

                    column = column.getNextSibling();
                }
                while (str == null);
            }
            if (str != null) {
                break;
            }
        }
    }

    /**
     * The first non-null ResponseEntry returned by getNextOID is wrapped and returned. A
     * RuntimeMBeanException propagates to the caller; any other failure is logged and treated as
     * no result, so the walk moves on to the next table.
     */
    static MibLeafNode getNextFromSelfManagedTables(MibTreeNode root, Oid oid, MibLeafNode next, SnmpPdu pdu)
    {
        String str = PduBase.getGuard();

        MibTreeNode[] tables = root.getSelfManagedTables();

        if (tables == null) {
            return next;
        }

        MBeanServerRouter router = MBeanServerRouter.getInstance();

        for (int i = 0; i < tables.length; i++) {
            if (str != null) {
                break;
            }

            Oid tableOid = (Oid)tables[i].getName();

            // the regular node comes before this table
            if ((next != null) && (tableOid.compareTo(next.getName()) > 0)) {
                return next;
            }

            // skip tables that lie before the OID without containing it
            if ((tableOid.compareTo(oid) < 0) && (!oid.startsWith(tableOid))) {
                continue;
            }

            String objectName = tables[i].getObjectName();

            Object result = null;
            try {
                result = router.invoke(new ObjectName(objectName), "getNextOID", new Object[] { oid, pdu }, new String[] { "com.fenbetix.c.a.ao", "com.fenbetix.c.a.a8" });
            }
            catch (RuntimeMBeanException e) {
                throw e;
            } catch (Exception e) {
                Logger2.error(e);
            }

            if (result == null) {
                continue;
            }

            ResponseEntry entry = (ResponseEntry)result;
            Oid entryOid = entry.getOID();
            return createNodeForSelfManagedTable(entryOid, tables[i], entry);
        }

        return next;
    }

    /**
     * The order of the steps matters: tables are refreshed first so the tree search sees current
     * rows, and then a self-managed table may replace the tree's candidate when it holds an
     * earlier successor.
     */
    static MibLeafNode snmpGetNext(MibLeafNode node, Oid oid, SnmpPdu pdu) {
        String str = PduBase.getGuard();
        if (node == null) {
            return null;
        }
        MibTreeNode root = (MibTreeNode)node.getRoot();

        Logger2.debug("snmpGetNext:" + oid);
        Logger2.debug("snmpGetNext got monitor");

        updateTablesFor(root, pdu, oid);
        MibLeafNode next = binarySearchNextElement(root, oid);
        next = getNextFromSelfManagedTables(root, oid, next, pdu);
        Logger2.debug("snmpGetNext returned: " + next);
        return next;
    }

    /**
     * Refreshes only the table that contains oid, then tries an exact tree match before asking
     * self-managed tables.
     */
    static MibLeafNode snmpGet(MibLeafNode node, Oid oid, SnmpPdu pdu) {
        String str = PduBase.getGuard();
        if (node == null) {
            return null;
        }
        MibTreeNode root = (MibTreeNode)node.getRoot();
        Logger2.debug("snmpGet:" + oid);
        Logger2.debug("snmpGet got monitor");
        updateTablesFor(root, pdu, oid, true);
        MibLeafNode found = binarySearch(root, oid);
        if (found != null)
            return found;
        MibTreeNode[] tables = root.getSelfManagedTables();
        if (tables == null) {
            return null;
        }
        MBeanServerRouter router = MBeanServerRouter.getInstance();
        for (int i = 0; i < tables.length; i++) {
            Oid tableOid = (Oid)tables[i].getName();
            Logger2.debug("SNMP_GET, check self-managed table oid:" + tableOid);

            // A table that contains oid sorts before it, so the first table at or after oid ends
            // the search with null.
            if (tableOid.compareTo(oid) >= 0) {
                return null;
            }

            if (str == null) {
                // Only the first self-managed table that prefixes oid is asked; a null answer
                // means the OID does not exist.
                if (!oid.startsWith(tableOid))
                    continue;
                String objectName = tables[i].getObjectName();
                Object result = null;

                try {
                    result = router.invoke(new ObjectName(objectName), "getOID", new Object[] { oid, pdu }, new String[] { "com.fenbetix.c.a.ao", "com.fenbetix.c.a.a8" });
                }
                catch (RuntimeMBeanException e) {
                    throw e;
                } catch (Exception e) {
                    Logger2.error(e);
                }

                if (result == null) {
                    return null;
                }

                ResponseEntry entry = (ResponseEntry)result;
                // The entry's OID is overwritten with the requested OID before it is wrapped.
                entry.setOID(oid);
                return createNodeForSelfManagedTable(oid, tables[i], entry);
            }
            if (str != null) {
                break;
            }
        }
        return null;
    }

    /**
     * Walks the tree in getNext order and returns the first table node whose OID prefixes oid, or
     * null when none does.
     */
    MibTreeNode findTableNode(Oid oid) {
        String str = PduBase.getGuard();
        MibLeafNode node = (MibLeafNode)getRoot();
        while (node != null) {
            while (!node.isTableNode()) {
                node = (MibLeafNode)node.getNext();

                if (node == null) {
                    return null;
                }

            }

            Oid tableOid = (Oid)node.getName();
            if (str == null) {
                if (oid.startsWith(tableOid)) {
                    return (MibTreeNode)node;
                }
            }
            node = (MibLeafNode)node.getNext();

            if (str != null)
            {
                break;
            }
        }
        return null;
    }

    @Override
    public int getAccess() {
        return this._access;
    }

    public void setAccess(int access) {
        this._access = (byte)access;
    }

    public void setAccess(String access) {
        this._access = parseAccess(access);
    }

    /**
     * The order of the tests matters. For example, "read-write" contains "write" but not
     * "read-only" and maps to 3, while "read-create" reaches the "create" test and maps to 4. A
     * null or unrecognized string, and anything starting with "not", maps to 0.
     */
    static byte parseAccess(String access)
    {
        String str = PduBase.getGuard();
        int i = 0;

        if (access == null) {
            return (byte)i;
        }

        if (access.startsWith("not")) {
            i = 0;
        } else if (access.indexOf("accessible-for-notify") >= 0) {
            i = 1;
        } else if (access.indexOf("read-only") >= 0) {
            i = 2;
        } else if (access.indexOf("write") >= 0) {
            i = 3;
        } else if (access.indexOf("create") >= 0) {
            i = 4;
        }
        return (byte)i;
    }

    public Oid getRowStatusOID() {
        return this._rowStatusOID;
    }

    public void setRowStatusOID(Oid rowStatusOID) {
        this._rowStatusOID = rowStatusOID;
    }

    public boolean isEntryStatus() {
        return this._isEntryStatus;
    }

    public void setEntryStatus(boolean entryStatus) {
        this._isEntryStatus = entryStatus;
    }

    @Override
    public boolean isRegistered() {
        return this._isRegistered;
    }

    @Override
    public void setRegistered(boolean registered) {
        this._isRegistered = registered;
    }

    /**
     * Under a column node, a child's name is cut down to the arcs of its raw OID that come after
     * the column's own arcs, and the name is marked partial. Example: column 1.3.1.1.2 with child
     * 1.3.1.1.2.7 leaves the name 7.
     */
    @Override
    public TreeNode2 addChild(TreeNode2 child) {
        String str = PduBase.getGuard();
        MibLeafNode added = (MibLeafNode)super.addChild(child);

        if (this._isTableColumnNode) {
            Oid columnOid = (Oid)getName();
            Oid rawOid = (Oid)added.getRawName();
            added.setName(rawOid.suboid(columnOid.getLength(), rawOid.getLength()));
            added.setPartialName(true);
        }

        ((MibTreeNode)getRoot())._isTreeChanged = true;

        return added;
    }

    /**
     * Records the child's name before super.removeChild and sets it again afterwards, so the
     * detached child keeps the name it had in the tree.
     */
    @Override
    public boolean removeChild(TreeNode2 child) {
        ((MibTreeNode)getRoot())._isTreeChanged = true;
        Comparable name = child.getName();
        boolean removed = super.removeChild(child);
        child.setName(name);
        return removed;
    }

    @Override
    public void setPartialName(boolean partialName) {
        this._isPartialName = partialName;
    }

    @Override
    public boolean isPartialName() {
        return this._isPartialName;
    }

    /**
     * The change flag lives only on the root, so every node of a tree reads and writes the same
     * value.
     */
    public boolean isTreeChanged()
    {
        return ((MibTreeNode)getRoot())._isTreeChanged;
    }

    public void setTreeChanged(boolean treeChanged) {
        ((MibTreeNode)getRoot())._isTreeChanged = treeChanged;
    }

    /**
     * Columns are the children of the table's first child; this returns the name of the first
     * column that prefixes oid, or null when none does.
     */
    private static String getMibNodeName(MibTreeNode tableNode, Oid oid) {
        String str = PduBase.getGuard();
        MibTreeNode column = (MibTreeNode)tableNode.getFirstChild().getFirstChild();

        while (column != null) {
            Oid columnOid = (Oid)column.getName();
            if (str == null) {
                if (oid.startsWith(columnOid)) {
                    return column.getMibNodeName();
                }
            }
            column = (MibTreeNode)column.getNextSibling();

            if (str != null) {
                break;
            }
        }
        return null;
    }
}
