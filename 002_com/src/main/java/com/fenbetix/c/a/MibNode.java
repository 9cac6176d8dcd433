/*
 * Builds and queries a tree of MIB nodes that answers SNMP GET and GETNEXT lookups. Node flags
 * record each node's role and parsed access level. The root node holds the caches for the whole
 * tree: the table-node array, the self-managed-table array, the leaf array and the tree-changed
 * flag. A request first refreshes the tables it touches, then binary-searches the cached leaf
 * array and keeps only ready, accessible nodes. It then asks self-managed tables over JMX (getOID
 * / getNextOID) and wraps any entry they return in a detached node. addChild and removeChild raise
 * the tree-changed flag, which makes the next getLeafNodes call rebuild the leaf array; the two
 * table arrays are built once per root and are not reset by that flag.
 */
package com.fenbetix.c.a;

import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

import com.fenbetix.jmx.MBeanRegistry;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.GeneralUtils;
import com.fenbetix.util.TreeNode2;

/**
 * A MIB tree node whose boolean flags and access byte classify it. Only the root instance's cache
 * fields and tree-changed flag are read, so every node reaches them through getRoot().
 */
public class MibNode extends TableLeafNode {
    /**
     * Stays null until set explicitly, or until getObjectName fills it from the enclosing table
     * node.
     */
    String _objectName = null;
    String _mibNodeName = null;

    /**
     * Backing table, read by the refresh and self-managed lookups only when this node is a table
     * node.
     */
    SnmpTable _table = null;

    ao _rowStatusOID;
    /**
     * Parsed access level from parseAccess: 0 not accessible, 1 accessible-for-notify, 2
     * read-only, 3 write, 4 create; the accessibility check needs a value above 1.
     */
    byte _access = 0;

    /**
     * -1 until setRealSyntaxType is called, for example by buildOIDTree when copying a tree.
     */
    byte _realSyntaxType = -1;

    // if a node represents a simple SNMP scalar node
    boolean _isScalarNode = false;
    // if a node represents a SNMP table
    boolean _isTableNode = false;           
    // if a node represents an OID group in SNMP MIB
    boolean _isGroupNode = false;
    // if a node represents an single index field of a SNMP table
    boolean _isIndexNode = false;
    // if a node represents a field or rowStatus field of a SNMP table
    boolean _isTableColumnNode = false;
    // if this node is registered to MbeanServer
    boolean _isRegistered = false;
    // if the OID is a partial name, e.g. ".5" in "system.5"
    boolean _isPartialName = false;
    // if this node is a rowStatus field of a SNMP table
    boolean _isEntryStatus;
    /**
     * Meaningful only on the root: set by addChild/removeChild, cleared when getLeafNodes rebuilds
     * its array.
     */
    boolean _isTreeChanged = false;
    /**
     * Root-only cache of value-bearing nodes (table leaves and scalars) in getNext order; the
     * binary searches below run over this array.
     */
    TableLeafNode[] _allLeafNodes = null;
    /**
     * Root-only cache of all table nodes in getNext order, built on first use and never rebuilt.
     */
    MibNode[] _tableNodes = null;
    /**
     * Root-only cache of table nodes whose table processes SNMP requests directly, built on first
     * use and never rebuilt.
     */
    MibNode[] _selfManagedTables = null;
    String[] _indice = null;

    public MibNode(ao oid){
        super(oid);
    }

    public MibNode(ao oid, TreeNode2 parent){
        super(oid,parent);
    }

    public MibNode(String oid){
        this(new ao(oid));
    }

    public MibNode(String oid,TreeNode2 parent){
        this(new ao(oid),parent);
    }

    @Override
    public Comparable getName(){
        return super.getName();
    }
    
    public void setMibNodeName(String mibNodeName){
        _mibNodeName = mibNodeName;
    }
    
    @Override
    public String getMibNodeName(){
        return _mibNodeName;
    }

    public void setObjectName( String name){
        _objectName = name;
    }

    @Override
    public String getObjectName() {
        // When no name was set, the enclosing table node's object name is fetched once and stored,
        // so later changes to that node's name are not seen here.
        if (_objectName != null) {
            return _objectName;
        } else {
            _objectName = findTableNodeOf(this).getObjectName();
            return _objectName;
        }

    }

    /**
     * Returns a copy of mib tree with the same tree structure and node name.
     * Only a few attributes of each node are copied.
     *
     * @param oldMibNode the node to be copy.
     * @return the copy
     */
    public static MibNode copyMibTreeNode(com.fenbetix.util.MibNode oldMibNode) {
        // The whole copy runs while holding the source root's monitor, so other code that locks
        // that root cannot change the source tree mid-walk. The same newNames table is passed to
        // every getNewName call in the copy. The new root has no parent.
        MibNode root = null;
        Hashtable newNames = new Hashtable();
        synchronized (oldMibNode.getRoot()) {
            root = new MibNode(oldMibNode.getOID(), null);
            root.setMibNodeName(GeneralUtils.getNewName(oldMibNode.getName().toString(), newNames));
            buildOIDTree(oldMibNode, root, newNames);
        }
        return root;
    }


    /**
     * Depth-first, pre-order copy: each child is appended, its flags, access, syntax type,
     * row-status value, entry-status flag and indices are set, and its subtree is copied before
     * the next sibling. The table, object name and registration state are not copied.
     */
    private static void buildOIDTree(com.fenbetix.util.MibNode oldMibNode, MibNode root, Hashtable newNames) {
        com.fenbetix.util.MibNode child = (com.fenbetix.util.MibNode) oldMibNode.getFirstChild();
        while (child != null) {
            // The cast requires appendChild on a MibNode to produce a MibNode child; newInstance
            // below does this for String and ao names.
            MibNode node = (MibNode) root.appendChild(child.getOID());
            node.setMibNodeName(GeneralUtils.getNewName(child.getName().toString(), newNames));

            node.setScalarNode(child.isScalarNode());
            node.setTableNode(child.isTableNode());
            node.setGroupNode(child.isGroupNode());

            node.setTableColumnNode(child.isTableColumnNode());
            node.setIndexNode(child.isIndexNode());
            node.setRealSyntaxType(child.getRealSyntaxType());

            node.setAccess(child.getAccess());
            node.setRowStatusOID(child.getRowStatusOID());
            node.setEntryStatus(child.isEntryStatus());
            node.setIndice(child.getIndice());
            // Recursing before taking the next sibling makes getNewName see names in the same
            // pre-order that getNext later walks.
            buildOIDTree(child, node, newNames);
            child = (com.fenbetix.util.MibNode) child.getNextSibling();
        }
    }

    /**
     * @return true if this node represents a simple SNMP scalar node, other wise false
     */
    @Override
    public boolean isScalarNode() {
        return _isScalarNode;
    }

    public void setScalarNode(boolean scalarNode) {
        _isScalarNode = scalarNode;
    }

    /**
     * 
     * @return true if this node represents a SNMP table, otherwise false
     */
    @Override
    public boolean isTableNode() {
        return _isTableNode;
    }

    public void setTableNode(boolean tableNode) {
        _isTableNode = tableNode;
    }

    /**
     *
     * @return true if this node represents an OID group
     */
    @Override
    public boolean isGroupNode() {
        return _isGroupNode;
    }

    public void setGroupNode(boolean groupNode) {
        _isGroupNode = groupNode;
    }

    public String[] getIndice() {
        return _indice;
    }

    public void setIndice(String[] ind) {
        _indice = ind;
    }

    /**
     * @return true if this node represents an single index field of a SNMP table
     */
    public boolean isIndexNode() {
        return _isIndexNode;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public boolean setIndexNode(boolean bool){
        _isIndexNode=bool;
        return bool;
    }

    /**
     * @return true if this node represents a Table field, or a Table EntryStatus field.
     */
    public boolean isTableColumnNode() {
        return _isTableColumnNode;
    }

    /**
     * Sets whether this node represents a table column node.
     */
    public void setTableColumnNode(boolean tableColumnNode) {
        _isTableColumnNode = tableColumnNode;
    }

    /**
     * @return true if this node's parent is a table column node
     */
    @Override
    public boolean isTableLeafNode() {
        // A node counts as a table leaf when its parent is a column node, so a column's instance
        // nodes qualify but the column itself does not; the root gives false.
        MibNode parent = (MibNode) getParent();
        if (parent != null) {
            return parent.isTableColumnNode();
        } else {
            return false;
        }
    }

    public byte getRealSyntaxType(){
        return _realSyntaxType;
    }

    public void setRealSyntaxType(byte  realSyntaxType){
        _realSyntaxType = realSyntaxType;
    }

    @Override
    protected TreeNode2 newInstance(Comparable name, TreeNode2 parent){
        // Names of any type other than String or ao yield null, so callers must not pass other
        // name types.
        if( name instanceof String){
            return new MibNode ((String) name, parent);
        } else if( name instanceof ao){
            return new MibNode ((ao) name, parent);
        } else {
            return null;
        }
    }

    // see if we can quickly determine if this node is accessible or not.
    // things like "if UC or not ready or not accessible" goes in here.
    private static boolean isNodeReadyAndAccessible(TableLeafNode node) {
        if (node == null) {
            return false;
        }
        
        int access = 0;
        if (node.isTableLeafNode()) {
            MibNode parent = (MibNode) node.getParent();
            if (parent == null) {
                return false;
            }
            
            access = parent.getAccess();
            MibNode tableNode = parent.findTableNode();
            if (!tableNode._isRegistered) {
                return false;
            }
        } else {
            // A node that is not a table leaf must be a MibNode; table-leaf nodes may be plain
            // TableLeafNode instances such as those created for self-managed tables.
            MibNode tableLeafNode = (MibNode) node;
            access = tableLeafNode.getAccess();
            MibNode parent = (MibNode) node.getParent();
            if (parent == null) {
                return false;
            }
            if (!parent._isRegistered) {
                return false;
            }
        }

        // a row under creation is not accessible
        if (TableLeafNode.isUnderCreation(node)) {
            return false;
        }
        if (!node.isReady()) {
            return false;
        }
        // access levels 0 and 1 (not accessible, accessible-for-notify) give no value
        return access > 1;
    }


    @Override
    public SnmpTable getSnmpTable(){
        return _table;
    }

    public void setSnmpTable(SnmpTable table){
        _table = table;
    }

    /**
     * Two passes over the getNext walk: the first counts matching tables and the second fills an
     * array of exactly that size. This path is not synchronized; a concurrent first call may build
     * the array twice, and either result is complete.
     */
    private MibNode[] getSelfManagedTables(){
        MibNode root = (MibNode) getRoot();
        if( root._selfManagedTables == null ){
            int count = 0;
            TableLeafNode node = root;
            while( node != null ){
                if( node.isTableNode() ){
                    SnmpTable table = ((MibNode)node).getSnmpTable();
                    if( table != null && table.isProcessSnmpRequestDirectly() ){
                        count ++;
                    }
                }
                node = (TableLeafNode)node.getNext();
            }

            MibNode[] tables = new MibNode[count];
            int idx = 0;
            node = root;
            while( node != null ){
                if( node.isTableNode() ){
                    MibNode tableNode = (MibNode) node;
                    SnmpTable table = tableNode.getSnmpTable();
                    if( table != null && table.isProcessSnmpRequestDirectly() ){
                        tables[ idx++ ] = tableNode;
                    }
                }
                node = (TableLeafNode)node.getNext();
            }
            root._selfManagedTables = tables;
        }
        return root._selfManagedTables;
    }

    // get all table nodes.
    // This method caches result in root node.
    MibNode[] getTableNodes(){
        MibNode root = (MibNode) getRoot();
        if( root._tableNodes == null ){
            synchronized ( root ){
                TableLeafNode node = root;
                int count = 0;
                while( node != null ){
                    if( node.isTableNode() ){
                        count ++;
                    }
                    node = (TableLeafNode)node.getNext();
                }

                MibNode[] tables = new MibNode[count];
                int idx = 0;
                node = root;
                while( node != null ){
                    if( node.isTableNode() ){
                        MibNode tableNode = (MibNode) node;
                        tables[idx++] = tableNode;
                    }
                    node = (TableLeafNode)node.getNext();
                }
                root._tableNodes = tables;
                return tables;
            }
        }
        return root._tableNodes;
    }

    static boolean refreshTables(MibNode self, a8 response, ao oid)
    {
        return refreshTablesForRequest(self,response,oid,false);
    }
    /**
     * For GET, only the first table whose name starts oid is refreshed, and its result is
     * returned. For GETNEXT, tables sorting before oid that do not contain it are skipped.
     * Refreshing stops after the table following the containing one, or at the first later table
     * that has rows. Example: with tables T1<T2<T3 and oid inside T1, T1 and T2 are refreshed.
     * With oid between T1 and T2, T2 is refreshed, and T3 too only if T2 is empty. The return
     * value reflects only the last table updated.
     */
    static boolean refreshTablesForRequest(MibNode self, a8 response, ao oid, boolean isSnmpGet)
    {
        boolean updated = false;
        MibNode[] tables = self.getTableNodes();
        boolean isUnderTable = false;
        boolean passedTable = false;
        for( int i=0; i<tables.length; i++ ){
            ao tableOid = (ao) tables[i].getName();
            int compareResult = oid.compareTo(tableOid);
            isUnderTable = oid.startsWith(tableOid);
            if( isSnmpGet ){
                if( isUnderTable ){
                    return updateTable( tables[i], response, oid );
                }
                continue;
            }
            // A table that sorts before oid and does not contain it cannot hold the next value, so
            // it is left stale.
            if( !isUnderTable && compareResult > 0 ){
                continue;
            }
            updated = updateTable( tables[i], response, oid );
            // the table following the one that holds the OID is refreshed too
            if( passedTable ){
                return updated;
            }
            SnmpTable table = tables[i].getSnmpTable();
            // A later table with rows already holds the next value after oid, so tables beyond it
            // need no refresh.
            if( compareResult < 0 && table != null && table.getRowCount() > 0 ){
                return updated;
            }
            if( isUnderTable ){
                passedTable = true;
            }
        }
        return updated;
    }
    /**
     * Nothing is refreshed without a pdu or table, when the table's interval is zero or negative,
     * or when isTimeToUpdate reports it is not due.
     */
    private static boolean updateTable(TableLeafNode tableNode, a8 pdu, ao oid){
        if( pdu == null){
            return false;
        }
        SnmpTable table = tableNode.getSnmpTable();
        if( table == null){
            return false;
        }

        if( table._updateInterval <= 0 || table.isTimeToUpdate() == false  ){
            return false;
        }
        table.update( pdu, oid );
        table.update();
        // The timestamp is taken after both updates finish, so the next interval counts from
        // completion rather than from the start.
        table.setLastUpdateTime(System.currentTimeMillis());
        return true;
    }

    // get nodes that have values, that is, table raw leaf node and scalars.
    // This method caches result in root node.
    TableLeafNode[] getLeafNodes(){
        MibNode root = (MibNode) getRoot();
        TableLeafNode[] nodes = root._allLeafNodes;
        if( nodes == null || root._isTreeChanged ){
            synchronized ( root ){
                TableLeafNode node = root;
                int count = 0;
                while( node != null ){
                    if( node.isTableLeafNode() || node.isScalarNode() ){
                        count ++;
                    }
                    node = (TableLeafNode) node.getNext();
                }

                nodes = new TableLeafNode[ count ];
                node = root;
                int idx = 0;
                while( node != null ){
                    if( node.isTableLeafNode() ){
                        nodes[ idx++ ] = node;
                    } else if( node.isScalarNode() ) {
                        nodes[ idx++ ] = node;
                    }
                    node = (TableLeafNode) node.getNext();
                }

                root._allLeafNodes = nodes;
                root._isTreeChanged = false;
                return nodes;
            }
        }
        return root._allLeafNodes;
    }

    /**
     * Checks the leaf array in order, using a scalar's name minus its last element, or a table
     * leaf's parent column name, as the key. Returns false only when oid starts with a key reached
     * before any key sorting after oid. An empty array, a null root or a parentless table leaf
     * give true. Example: a scalar named x.0 gives key x, and oid x.0 starts with x, so the result
     * is false.
     */
    static boolean isEndOfMib(ao oid, MibNode root){
        if( root == null){
            return true;
        }
        TableLeafNode[] all = root.getLeafNodes();
        for( int i=0; i<all.length; i++ ){
            ao nodeOid = (ao) all[i].getName();
            if( ((TableLeafNode)all[i]).isScalarNode() ) {
                nodeOid = nodeOid.suboid( 0, nodeOid.getLength() - 1 );
            } else {
                TreeNode2 parent = all[i].getParent();
                if( parent != null){
                    nodeOid = (ao) parent.getName();
                } else {
                    return true;
                }
            }
            boolean less = oid.startsWith(nodeOid);
            if( less ){
                return false;
            }
            less = nodeOid.compareTo( oid) > 0;
            if( less ){
                return true;
            }
        }
        return true;
    }

    /**
     * An exact match that fails the readiness/access check yields null; no neighbouring node is
     * tried.
     */
    private static TableLeafNode binarySearch(TableLeafNode root, Comparable name)
    {
        TableLeafNode node = (TableLeafNode) GeneralUtils.binarySearch(((MibNode)root).getLeafNodes(), name);
        if( node == null){
            return node;
        }

        if( isNodeReadyAndAccessible(node) ){
            return node;
        }

        return null;
    }
    /**
     * Starts from the first leaf after name. While the candidate is not ready and accessible, it
     * walks getNext past non-value nodes such as columns and groups to the next table leaf or
     * scalar, then checks again. The walk ending gives null.
     */
    private static TableLeafNode binarySearchNextElement(TableLeafNode root, Comparable name)
    {
        TableLeafNode result = (TableLeafNode) GeneralUtils.binarySearchNextElement(((MibNode)root).getLeafNodes(), name);
        while( result != null ){
            if( isNodeReadyAndAccessible(result) ){
                return result;
            }
            else {
                do {
                    result = (TableLeafNode)result.getNext();
                    if( result == null){
                        return result;
                    }
                } while( (result.isTableLeafNode() || result.isScalarNode()) == false );
            }
        }
        return result;
    }
    /**
     * Wraps a self-managed table's entry in a TableLeafNode named by the entry's name. Its parent
     * is a new detached MibNode of the same name, carrying the matching column's MIB name and the
     * table's object name. It returns null when no column of the table matches the name.
     */
    private static TableLeafNode createNodeForSelfManagedTable(ao name, MibNode tableNode, SnmpTableEntry tableEntry){
        TableLeafNode requestNode = new TableLeafNode(name);
        requestNode.setTableEntryObject(tableEntry);

        MibNode tableEntryNode = new MibNode(name);

        String tableEntryMibNodeName = getMibNodeName(tableNode, name);
        if( tableEntryMibNodeName == null ) return null;

        tableEntryNode.setMibNodeName(tableEntryMibNodeName);
        tableEntryNode.setObjectName(tableNode.getObjectName());

        requestNode.setParent(tableEntryNode);
        return requestNode;
    }
    /**
     * Gives node the first column under the first self-managed table whose name starts node's
     * name. Columns are taken from the table's first child's children. setParent is used rather
     * than addChild, so the tree-changed flag is not raised. Nothing happens when no table or
     * column matches.
     */
    static void attachToSelfManagedTable(MibNode root, TableLeafNode node){
        ao oid = (ao) node.getName();
        MibNode[] selfManagedTables = root.getSelfManagedTables();
        if( selfManagedTables == null){
            return;
        }
        for( int i=0; i<selfManagedTables.length; i++ )
        {
            ao tableOid = (ao)selfManagedTables[i].getName();
            if( oid.startsWith(tableOid) )
            {
                TreeNode2 curColumnNode = selfManagedTables[i].getFirstChild().getFirstChild();
                while (curColumnNode != null) {
                    ao curColumnNodeName = (ao) curColumnNode.getName();
                    if (oid.startsWith(curColumnNodeName)) {
                        node.setParent((MibNode) curColumnNode);
                        break;
                    }
                    curColumnNode = curColumnNode.getNextSibling();
                }
                break;
            }
        }
    }

    /**
     * Tables are tried in cached order. The walk stops as soon as a table sorts after currentNode,
     * since the static node then comes first. Tables sorting before oidolid are asked only when
     * oidolid lies inside them, while later tables are always asked. The first non-null getNextOID
     * result is wrapped and returned; otherwise currentNode, possibly null, is returned.
     */
    static TableLeafNode findNextInSelfManagedTables( MibNode root, ao oidolid, TableLeafNode currentNode, a8 pdu ){

        MibNode[] selfManagedTables = root.getSelfManagedTables();
        if( selfManagedTables == null){
            return currentNode;
        }
        MBeanRegistry manager = MBeanRegistry.getInstance();
        Object obj = null;
        for( int i=0; i<selfManagedTables.length; i++ ){
            ao tableName = (ao) selfManagedTables[i].getName();
            if( currentNode != null && tableName.compareTo(currentNode.getName()) > 0 ){
                return currentNode;
            }
            boolean needProcessing = true;
            if( tableName.compareTo(oidolid) < 0 ){
                needProcessing = oidolid.startsWith(tableName);
            }
            if( needProcessing == false ){
                continue;
            }
            String tableInstanceName = selfManagedTables[i].getObjectName();
            try {
                obj = manager.invoke(new ObjectName(tableInstanceName),
                                    "getNextOID",
                                    new Object[]{ oidolid, pdu },
                                    new String[] {
                                        "com.fenbetix.c.a.ao",
                                        "com.fenbetix.c.a.a8"
                                    });
            } catch (RuntimeMBeanException ex) {
                // Errors raised inside the table MBean propagate to the caller. Other failures,
                // such as a malformed object name, are logged, and the loop moves on to the next
                // table.
                throw ex;
            } catch (Exception ex) {
                Logger2.error(ex);
            }
            if( obj != null ){
                SnmpTableEntry tableEntry = (SnmpTableEntry) obj;
                return createNodeForSelfManagedTable( tableEntry.getOID(), selfManagedTables[i], tableEntry);
            }
        }
        return currentNode;
    }

    // finds the node for an SNMP GETNEXT request
    static TableLeafNode getNextNode(TableLeafNode root, ao oidolid, a8 pdu){
        if( root == null){
            return null;
        }        
        MibNode transportOwner = (MibNode) root.getRoot();

        Logger2.debug("snmpGetNext:"+oidolid);
        Logger2.debug("snmpGetNext got monitor");

        refreshTables( transportOwner, pdu, oidolid );

        Object obj = null;        
        
        TableLeafNode node = binarySearchNextElement( transportOwner, oidolid);
        node = findNextInSelfManagedTables( transportOwner, oidolid, node, pdu );
        Logger2.debug("snmpGetNext returned: "+node);
        return node;
    }

    // finds the node for an SNMP GET request
    static TableLeafNode getOidNode(TableLeafNode root, ao oidolid, a8 pdu )
    {
        if( root == null){
            return null;
        }
        MibNode node = (MibNode) root.getRoot();

        Logger2.debug("snmpGet:"+oidolid);
        Logger2.debug("snmpGet got monitor");

        refreshTablesForRequest(node, pdu, oidolid, true);
        TableLeafNode result = binarySearch(node, oidolid);

        if( result == null){
            result = node;
            node = (MibNode)result;
            MibNode[] tables = node.getSelfManagedTables();
            if( tables != null ){
                Object obj = null;
                MBeanRegistry manager = MBeanRegistry.getInstance();
                for( int i=0; i<tables.length; i++ ){
                    ao tableOid = (ao) tables[i].getName();
                    Logger2.debug("SNMP_GET, check self-managed table oid:"+tableOid);
                    if( tableOid.compareTo(oidolid) >= 0 )
                    {
                        return null;
                    }
                    if ( oidolid.startsWith( tableOid ) ){
                        String tableInstanceName = tables[i].getObjectName();
                        try {
                            obj = manager.invoke(new ObjectName(tableInstanceName),
                                                "getOID",
                                                new Object[]{ oidolid, pdu },
                                                new String[] {
                                                    "com.fenbetix.c.a.ao",
                                                    "com.fenbetix.c.a.a8"
                                                });
                        } catch (RuntimeMBeanException ex) {
                            throw ex;
                        } catch (Exception ex) {
                            Logger2.error(ex);            
                        }
                        if( obj != null)
                        {
                            SnmpTableEntry tableEntry = (SnmpTableEntry) obj;
                            // Stamps the entry with the exact requested name so the wrapper node
                            // and the entry carry the same name.
                            tableEntry.setOID( oidolid );

                            return  createNodeForSelfManagedTable (oidolid, tables[i], tableEntry );
                        }
                        return null;
                    }
                }
            }
            return null;
        }
        return result;
    }

    // return the first table node whose OID is a prefix of the given OID, or
    // null if no such node exists
    MibNode findTable(ao oidolid){
        TableLeafNode node = (TableLeafNode) getRoot();

        while (node != null) {

            while (!node.isTableNode()) {
                node = (TableLeafNode) node.getNext();
                if (node == null) {
                    return null;
                }
            }

            ao id = (ao) node.getName();
            if( oidolid.startsWith( id ) ){
                return (MibNode) node;
            }
            node = (TableLeafNode) node.getNext();
        }        
        
        return null;
    }
    
    @Override
    public int getAccess(){
        return _access;
    }

    public void setAccess(int access){
        // The int is narrowed to a byte; the 0 to 4 codes from parseAccess fit unchanged.
        _access = (byte) access;
    }

    public void setAccess(String access) {
        _access = parseAccess(access);
    }

    /**
     * Check order matters. A "not" prefix gives 0 before any substring test. "read-write" misses
     * "read-only" but contains "write", giving 3. "read-create" matches neither and reaches
     * "create", giving 4. Null or unrecognised text gives 0.
     */
    static byte parseAccess(String access) {
        if (access == null) {
            return 0;
        }
        if (access.startsWith("not")) {
            return 0;
        }
        if (access.indexOf("accessible-for-notify") >= 0) {
            return 1;
        }
        if (access.indexOf("read-only") >= 0) {
            return 2;
        }
        if (access.indexOf("write") >= 0) {
            return 3;
        }
        if (access.indexOf("create") >= 0) {
            return 4;
        }
        return 0;
    }

    public ao getRowStatusOID() {
        return _rowStatusOID;
    }

    public void setRowStatusOID(ao rowStatusOID) {
        _rowStatusOID = rowStatusOID;
    }

    public boolean isEntryStatus() {
        return _isEntryStatus;
    }

    public void setEntryStatus(boolean entryStatus) {
        _isEntryStatus = entryStatus;
    }

    @Override
    public boolean isRegistered() {
        return _isRegistered;
    }

    @Override
    public void setRegistered(boolean isRegistered) {
        _isRegistered = isRegistered;
    }

    @Override
    public TreeNode2 addChild(TreeNode2 child){
        // Under a column node the added child is renamed to the part of its raw name after the
        // column's name length and marked partial. Example: a column named by 10 elements and a
        // child of 11 keep a 1-element name.
        TableLeafNode node = (TableLeafNode) super.addChild( child );
        
        if( ((MibNode)this)._isTableColumnNode ){
            ao tableEntry = (ao) getName();
            ao name = (ao) node.getRawName();
            node.setName(name.suboid(tableEntry.getLength(), name.getLength()));
            node.setPartialName(true);
        }

        MibNode root = (MibNode) getRoot();
        // Raising the root flag makes the next getLeafNodes call rebuild the leaf array to include
        // this child.
        root._isTreeChanged = true;
        
        return node;
    }
    @Override
    public boolean removeChild(TreeNode2 child){
        MibNode root = (MibNode)getRoot();
        // The root flag is raised before removal so the leaf cache is rebuilt even if the removal
        // fails.
        root._isTreeChanged = true;

        Comparable oldName = child.getName();
        boolean result = super.removeChild(child);
        // The child's name from before removal is put back, whatever super.removeChild did to it,
        // so a removed column instance keeps its name.
        child.setName(oldName);
        return result;
    }    
    @Override
    public void setPartialName(boolean partialName) {
        _isPartialName = partialName;
    }
    @Override
    public boolean isPartialName() {
        return _isPartialName;
    }    
    public boolean isTreeChanged() {
        return ((MibNode)getRoot())._isTreeChanged;
    }

    /**
     * Setting true here forces the next getLeafNodes call to rebuild; setting false keeps a stale
     * leaf array in use.
     */
    public void setTreeChanged(boolean treeChanged) {
        ((MibNode)getRoot())._isTreeChanged = treeChanged;
    }
    private static String getMibNodeName(MibNode parentOfTableNode, ao oid){
       // Expects the table node's first child to hold the columns as its children. It returns the
       // MIB name of the first column whose name starts oid, or null when none does.
       MibNode node = (MibNode) parentOfTableNode.getFirstChild().getFirstChild();

        while (node != null) {
            ao anchor = (ao) node.getName();
            if( oid.startsWith(anchor) ){
                return node.getMibNodeName();
            }
            node = (MibNode) node.getNextSibling();
        }
        return null;
    }
}
