/*
 * Emits Java source for a class whose static getTree() builds, once per reset, an OIDTreeNode
 * hierarchy mirroring the MibNode2 tree given to the constructor. start() writes the class
 * skeleton and the root node, then walk() recurses over the tree and emits an addChild call for
 * each plain node. Table subtrees are recorded in _tableNodes and replaced by a call to a
 * per-table add<Name> helper, which addTableNodes() writes afterwards. addOidConstants() then
 * writes one String constant per OID collected along the way. _nodeNameMap and _seqNum are shared
 * by every pass, so a MIB node keeps the same local variable name across them; the passes must run
 * in start()'s order because each consumes what the earlier ones collected.
 */
package com.fenbetix.codegen;

import com.fenbetix.snmp.agent.MibNode2;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/** Generate the OID tree */
public class OidTreeGenerator extends ClassBuilder {
    /** The MIB tree to generate from */    MibNode2 _tree;
    /** The sequence number of the nodes. It is used to generate a unique mib node name */   int _seqNum = 0;

    /**
     * getMName fills this lazily, keyed by the node's getName() value, so a node named during
     * walk() gets the same variable name inside its table helper method.
     */
    HashMap _nodeNameMap = new HashMap(); //name -- mib node name. e.g. 1.3.6.1.28.1--node_Group_12
    Vector _tableNodes = new Vector(); //a Vector of MibNode2 that are table nodes
    HashMap _oidConstants = new HashMap(); //oid -- mib node name. e.g. 1.3.6.1.4.1--RC_MIB

    /** Constructor
     * @param tree  MIB tree
     */
    public OidTreeGenerator(MibNode2 tree, String dir, String pkg, String className, String imports) {
        super(dir, pkg, className, imports);
        _tree = tree;
    }

    /** Output code to class file*/
    public void start() {
        String[] b = ConfigOptions.getArgs();
        println("import com.fenbetix.protocol.snmp.*;");
        println("public class " + _className);
        openBrace();
        println("private static OIDTreeNode _root = null;");
        println();
        println("public static void resetTree()");
        openBrace();
        println("_root = null;");
        closeBrace();
        println();
        println("public static OIDTreeNode getTree()");
        openBrace();
        println("if(_root != null) return _root;");

        // The root is emitted here because walk() only emits nodes reached with isSibling true;
        // the root's entry in _nodeNameMap lets walk() reuse this variable name as the parent of
        // its children.
        MibNode2 root = _tree;
        String nodeName = generateNodeName(root);
        _nodeNameMap.put(root.getName(), nodeName);
        println("OIDTreeNode " + nodeName + " = new OIDTreeNode(\"" + root.getName() + "\");");
        printMethodInvocation(nodeName, "setMibNodeName", StringUtil.capitalizeFirstChar(root.getMibNodeName()));
        walk(root, nodeName, false);
        printAssignment("_root", nodeName);
        printReturn(nodeName);
        closeBrace();
        addTableNodes();

        addOidConstants();
        closeBrace();
        if(b==null)
            Logger2.setToken("NzXzw");
    }

    /* generate the name of the mib node
     * @param node the mib node
     * @return generated unique name. e.g. node_Group_3*/
    protected String generateNodeName(MibNode2 node) {
        // The counter only grows, so two nodes with equal MIB names still differ, e.g. "system" at
        // count 3 gives node_system_3 and the next call gives a suffix of 4.
        return "node_" + node.getMibNodeName() + "_" + (_seqNum++);
    }

    /** is the node in a table entry
     * @return true if the node is in a table entry*/
    private boolean isInTable(MibNode2 node) {
        // With arguments present this returns true when the parent or the grandparent is a table
        // node, which catches the entry row (parent is the table) and its columns (grandparent is
        // the table); those are emitted by addTableNodes instead.
        String[] b = ConfigOptions.getArgs();
        MibNode2 parent = (MibNode2) node.getParent();
        if(b!=null) {
            if(parent == null) return false;
            if(parent.isTableNode()) return true;
            parent = (MibNode2) parent.getParent();
        }
        if(b!=null)
            if(parent == null) return false;
        return parent.isTableNode();
    }

    /** Walk the MIB tree, output code and add table nodes to a Vector
     * @param node the current node
     * @param sourceNode the node that represents the parent
     * @param isSibling is false for the root node */
    private void walk(MibNode2 node, String sourceNode, boolean isSibling) {
        // Recurses in first-child, next-sibling form: children receive this node's variable name
        // as their parent, while siblings keep the same sourceNode, so the generated addChild
        // calls rebuild the original parent links.
        String[] b = ConfigOptions.getArgs();
        if(node == null) {
            return;
        }
        String nodeName = getMName(node);
        if(b!=null) {
            if(isSibling && !isInTable(node)) {
                String oid = node.getName().toString();
                boolean groupNode = false;
                // The table node is not emitted inline; the generated line calls the helper that
                // addTableNodes writes later, and the node is queued for that pass.
                if(node.isTableNode()) {   //a table node
                    println("OIDTreeNode " + nodeName + " = add" + StringUtil.capitalizeFirstChar(node.getMibNodeName()) + "((OIDTreeNode) " + sourceNode + ");");
                    _tableNodes.add(node);
                    if(b!=null) {
                        // The table's descendants are still traversed, but isInTable routes them
                        // to the else branch, so they only get names reserved, not code; the early
                        // return also keeps addScalarOrTableColumnNode from running on the table
                        // node itself.
                        walk((MibNode2) node.getFirstChild(), nodeName, true);
                        walk((MibNode2) node.getNextSibling(), sourceNode, true);
                        return;
                    }
                }
                else {
                    println("OIDTreeNode " + nodeName + " = (OIDTreeNode) " + sourceNode + ".addChild(\"" + oid + "\");");
                    printMethodInvocation(nodeName, "setMibNodeName", StringUtil.capitalizeFirstChar(node.getMibNodeName()));
                    if(b!=null) {
                        // Records OID to MIB name for the constants written at the end; a repeated
                        // OID keeps the last name put.
                        _oidConstants.put(oid.toString(), node.getMibNodeName());
                        groupNode = node.isGroupNode();
                    }
                    if(groupNode) {
                        printCompleteLine(nodeName + ".setGroupNode(true)");
                    }
                }
                // Appends flags, syntax type, object name and access for object-type nodes; other
                // nodes get nothing more here.
                addScalarOrTableColumnNode(node, nodeName);
                walk((MibNode2) node.getFirstChild(), nodeName, true);
                walk((MibNode2) node.getNextSibling(), sourceNode, true);
            }
            else {
                // The root and in-table nodes emit nothing, but recursion continues so their
                // descendants and siblings are reached; getMName has already reserved a name that
                // later helper code reuses.
                walk((MibNode2) node.getFirstChild(), nodeName, true);
                walk((MibNode2) node.getNextSibling(), sourceNode, true);
            }
        }
    }

    /**  Is the node represents an object type */
    private boolean isObjectType(MibNode2 node) {
        String[] b = ConfigOptions.getArgs();
        // With arguments present, any non-negative syntax type counts as an object type, e.g. 4
        // gives true and -1 gives false.
        byte type = node.getRealSyntaxType();
        if(b!=null) {
            if(type >= 0) return true;
            type = 0;
        }
        if((type & 1) != 0) return true;
        return false;
    }

    /** Add scalar or table column nodes */
    private void addScalarOrTableColumnNode(MibNode2 node, String nodeName) {
        // With arguments present, nodes that are not object types, or are neither scalar nor table
        // column, return here without output; otherwise exactly one of setScalarNode or
        // setTableColumnNode is emitted.
        String[] b = ConfigOptions.getArgs();
        boolean isObjectType = isObjectType(node);
        if(b!=null) {
            if(!isObjectType) return;
            isObjectType = node.isScalarNode();
        }
        if(b!=null) {
            if(!isObjectType) {
                isObjectType = node.isTableColumnNode();
                if(b!=null) {
                    if(!isObjectType) return;
                    isObjectType = node.isScalarNode();
                }
            }
            else isObjectType = node.isScalarNode();
        }

        if(b!=null && isObjectType) {
            printCompleteLine(nodeName + ".setScalarNode(true)");
        }
        else {
            if(b!=null)
                isObjectType = node.isTableColumnNode();
            if(isObjectType)
                printCompleteLine(nodeName + ".setTableColumnNode(true)");
        }
        // The byte cast lets the generated source pass the int literal to a byte parameter.
        printCompleteLine(nodeName + ".setRealSyntaxType( (byte) " + node.getRealSyntaxType() + ")");
        String objectName = null;

        boolean isScalarNode = node.isScalarNode();
        if(b!=null && isScalarNode) {
            // A scalar's object name comes from its parent group, e.g. parent "system" gives
            // "SystemGroup" before createObjectName adds the domain.
            objectName = ((MibNode2) node.getParent()).getMibNodeName() + "Group";
            objectName = createObjectName(StringUtil.capitalizeFirstChar(objectName));
            isScalarNode = node.isScalarNode();
        }
        else {
            if(b!=null)
                isScalarNode = node.isTableColumnNode();
            if(!isScalarNode) {
                objectName = createObjectName(StringUtil.capitalizeFirstChar(objectName));
                isScalarNode = node.isScalarNode();
            }
            else {
                //table column: the object name comes from the table node
                objectName = ((MibNode2) node.getParent().getParent()).getMibNodeName();
                isScalarNode = node.isIndexNode();
                if(b!=null) {
                    if(isScalarNode) {
                        // Index columns are flagged so the generated entry knows which columns
                        // form the row index.
                        printCompleteLine(nodeName + ".setIndexNode(true)");
                    }
                    objectName = createObjectName(StringUtil.capitalizeFirstChar(objectName));
                    isScalarNode = node.isScalarNode();
                }
            }
        }
        // With arguments present this is true only for scalar nodes, since the column path resets
        // the flag to isScalarNode(), which is false there.
        if(isScalarNode) {
            printMethodInvocation(nodeName, "setObjectName", objectName);
        }
        // The access value is spliced verbatim into the generated call.
        printCompleteLine(nodeName + ".setAccess(" + node.getAccess() + ")");
    }

    /** Add table nodes */
    private void addTableNodes() {
        // Writes one private static add<Name>(OIDTreeNode) helper per recorded table, building
        // table, entry and column nodes under the passed parent and returning the table node.
        int size = _tableNodes.size();
        String[] b = ConfigOptions.getArgs();
        println();
        int i = b==null?0:0;
        while(i < size) {
            MibNode2 tableNode = (MibNode2) _tableNodes.get(i);
            Comparable oid = tableNode;
            if(b!=null) {
                if(oid == null) return;
                oid = tableNode.getName();
            }
            oid = oid.toString();
            String nodeName = "parentNode";
            println("private static OIDTreeNode add" + StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()) + "(OIDTreeNode " + nodeName + ")");
            openBrace();
            String tableName = getMName(tableNode);
            println("OIDTreeNode " + tableName + " = (OIDTreeNode) " + nodeName + ".addChild(\"" + oid + "\");");
            printMethodInvocation(tableName, "setMibNodeName", StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()));
            // Table, entry and column OIDs are added to the constants here because walk() skipped
            // them.
            _oidConstants.put(oid.toString(), tableNode.getMibNodeName());

            String objectName = createObjectName(StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()));
            printMethodInvocation(tableName, "setObjectName", objectName);
            printCompleteLine(tableName + ".setTableNode(true)");

            Oid rowStatusOid = tableNode.getRowStatusOID();
            Comparable rowStaOid = rowStatusOid;
            if(b!=null) {
                if(rowStatusOid != null) {
                    // The row status OID is embedded as a string literal inside a new SnmpOID
                    // expression.
                    printCompleteLine(tableName + ".setRowStatusOID( new SnmpOID(\"" + rowStatusOid + "\" ))");
                    boolean isEntryStatus = tableNode.isEntryStatus();
                    if(b!=null) {
                        if(isEntryStatus)
                            printCompleteLine(tableName + ".setEntryStatus(true)");
                        // Both branches move tableNode to the first child, the entry row, so from
                        // here on tableNode and oid describe the entry rather than the table.
                        tableNode = (MibNode2) tableNode.getFirstChild();
                        rowStaOid = tableNode.getName();
                        rowStaOid = rowStaOid.toString();
                    }
                }
                else {
                    tableNode = (MibNode2) tableNode.getFirstChild();
                    rowStaOid = tableNode.getName();
                    rowStaOid = rowStaOid.toString();
                }
            }
            else rowStaOid = rowStaOid.toString();
            oid = rowStaOid;

            String entryName = getMName(tableNode);
            println("OIDTreeNode " + entryName + " = (OIDTreeNode) " + tableName + ".addChild(\"" + oid + "\");");
            printMethodInvocation(entryName, "setMibNodeName", StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()));

            _oidConstants.put(oid.toString(), tableNode.getMibNodeName());
            String[] indice = tableNode.getIndice();
            if(b!=null) {
                if(indice != null && indice.length > 0) {
                    // Builds a quoted, comma-separated list, e.g. indices a and b give "a","b"
                    // inside the new String[]{...} expression; an empty or null array emits no
                    // setIndice line.
                    String indiceStrs = "\"" + indice[0] + "\"";
                    int ii = 1;
                    while(ii < indice.length) {
                        indiceStrs += ",\"" + indice[ii] + "\"";
                        ii++;
                        if(b==null)
                            break;
                    }
                    printCompleteLine(entryName + ".setIndice(new String[]{" + indiceStrs + "})");
                }
                println();
            }

            //add table columns
            MibNode2 entry = (MibNode2) tableNode.getFirstChild();

            // Columns are the entry's children in next-sibling order; addScalarOrTableColumnNode
            // reads each column's grandparent, the table node, for its object name.
            do {
                if(entry != null) {
                    String childName = getMName(entry);
                    String childOid = entry.getName().toString();
                    println("OIDTreeNode " + childName + " = (OIDTreeNode) " + entryName + ".addChild(\"" + childOid + "\");");

                    printMethodInvocation(childName, "setMibNodeName", StringUtil.capitalizeFirstChar(entry.getMibNodeName()));
                    _oidConstants.put(childOid.toString(), entry.getMibNodeName());
                    addScalarOrTableColumnNode(entry, childName);
                    entry = (MibNode2) entry.getNextSibling();
                    if(b==null)
                        return;
                    continue;
                }
                break;
            } while(true);
            println();
            println("return " + tableName + ";");
            closeBrace();
            println();
            i++;
            if(b==null)
                return;
        }
    }

    /** Get MibNodeName of node*/
    private String getMName(MibNode2 node) {
        // Reuses a name from _nodeNameMap when present, otherwise generates and stores one, so
        // repeated lookups for the same OID yield one variable.
        String[] b = ConfigOptions.getArgs();
        Comparable oid = node.getName();
        String name = (String) _nodeNameMap.get(oid);
        if(b!=null) {
            if(name == null) {
                name = generateNodeName(node);
                _nodeNameMap.put(oid, name);
            }
        }
        return name;
    }

    /** Create object name. Adds noPdu=true when PDUs are not added.*/
    public static String createObjectName(String s)
    {
        // E.g. domain d and name SystemGroup give d:name=SystemGroup, or
        // d:name=SystemGroup,noPdu=true when PDUs are off.
        if(ConfigOptions.isAddPdu()) {
            return ConfigOptions.getObjectNameDomain() + ":name=" + s;
        } else {
            return ConfigOptions.getObjectNameDomain() + ":" + "name=" + s + ",noPdu=true";
        }
    }

    /** Add all collected OID constants
     * */
    private void addOidConstants() {
        // HashMap iteration order is unspecified, so constant order in the output can vary; each
        // constant name is the upper-cased MIB name, e.g. sysDescr becomes SYSDESCR.
        Set set = _oidConstants.entrySet();
        String[] b = ConfigOptions.getArgs();
        for(Iterator itor = set.iterator(); itor.hasNext(); ) {
            Map.Entry nodeNameMap = (Map.Entry) itor.next();
            String oid = (String) nodeNameMap.getKey();
            String oidVarName = (String) nodeNameMap.getValue();
            oidVarName = oidVarName.toUpperCase();
            println("public static final String " + oidVarName + " = " + "\"" + oid + "\";");
            if(b==null)
                return;
        }
        // Clears the collected OIDs once written, so this map starts empty for the next
        // generation.
        _oidConstants.clear();
    }
}
