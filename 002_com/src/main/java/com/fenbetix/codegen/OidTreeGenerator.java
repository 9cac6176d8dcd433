/*
 * Generates Java source for a class that rebuilds a MIB tree as OIDTreeNode objects, printing
 * through the ClassBuilder output methods. start() emits a getTree() body by walking the MibNode
 * tree depth-first, then appends one private helper per table met on the way, then a String
 * constant per emitted OID. walk and addTableNodes share _nodeNameMap, so each OID maps to one
 * generated variable name, and both fill _oidConstants, which addOidConstants drains last. Table
 * entries and columns are skipped by walk and emitted only inside the helpers.
 */
package com.fenbetix.codegen;

import com.fenbetix.snmp.MibNode;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class OidTreeGenerator extends ClassBuilder
{
    MibNode _tree;
    /**
     * Counter appended to generated variable names so that each name is unique; it only grows,
     * giving names such as node_x_0, node_y_1.
     */
    int _seqNum = 0;
    /**
     * Maps a node's OID name to its generated variable name, so a node gets the same variable in
     * getTree and in the table helpers.
     */
    HashMap _nodeNameMap = new HashMap();
    /**
     * Table nodes found by walk, in discovery order; each later becomes one add helper method.
     */
    Vector _tableNodes = new Vector();
    /**
     * OID string to MIB node name, turned into constants at the end; a repeated OID keeps the last
     * name written.
     */
    HashMap _oidConstants = new HashMap();

    public OidTreeGenerator(MibNode tree, String className, String packageName, String domain, String headFile)
    {
        super(className, packageName, domain, headFile);
        _tree = tree;
    }

    /**
     * Order matters: walk must finish before addTableNodes because walk fills _tableNodes, and
     * addOidConstants runs last so it sees the OIDs recorded by both. The generated getTree caches
     * its result in _root until resetTree clears it.
     */
    public void start()
    {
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

        MibNode node = _tree;
        // The root is registered before walking so getMName hands the same variable back when its
        // children are visited.
        String var = generateNodeName(node);
        _nodeNameMap.put(node.getName(), var);
        println("OIDTreeNode " + var + " = new OIDTreeNode(\"" + node.getName() + "\");");
        printMethodInvocation(var, "setMibNodeName",
                              StringUtil.capitalizeFirstChar(node.getMibNodeName()));
        // Passing false keeps the root from being emitted a second time; only its children and
        // siblings are visited, with var as the children's parent variable.
        walk(node, var, false);
        printAssignment("_root", var);

        printReturn(var);
        closeBrace();
        // Helpers are printed after getTree's closing brace, so they become sibling methods in the
        // generated class.
        addTableNodes();
        addOidConstants();
        closeBrace();
    }

    protected String generateNodeName(MibNode node)
    {
        return "node_" + node.getMibNodeName() + "_" + (_seqNum++);
    }

    /**
     * True when the parent or grandparent is a table node, that is the entry and the columns under
     * it, which addTableNodes emits instead of walk. Example: column to entry to table gives true
     * through the grandparent check; a node with no parent gives false.
     */
    private boolean isInTable(MibNode node)
    {
        node = (MibNode) node.getParent();
        if (node == null)
        {
            return false;
        }

        if (node.isTableNode())
        {
            return true;
        }

        node = (MibNode) node.getParent();
        if (node == null)
        {
            return false;
        }

        return node.isTableNode();
    }

    /**
     * Depth-first over first-child and next-sibling links: children get this node's variable as
     * parent, siblings keep parentName. Every recursive call passes true, so only the first call
     * sees false.
     */
    private void walk(MibNode node, String parentName, boolean inTable)
    {
        if (node == null)
        {
            return;
        }

        String mName = getMName(node);
        if (inTable == true)
        {
            if (!isInTable(node))
            {
                String oidName = node.getName().toString();
                // A table is not built inline: getTree calls its generated helper, which returns
                // the table variable, and the node is queued for addTableNodes.
                if (node.isTableNode())
                {
                    println("OIDTreeNode " + mName + " = add" + StringUtil.capitalizeFirstChar(node.getMibNodeName()) +
                            "((OIDTreeNode) " +
                            parentName + ");");
                    _tableNodes.add(node);
                    // Recursion still goes under the table to keep the depth-first order; its
                    // entry and columns fall into the isInTable branch and print nothing.
                    walk( (MibNode) node.getFirstChild(), mName, true);
                    walk( (MibNode) node.getNextSibling(), parentName, true);
                    return;
                }

                println("OIDTreeNode " + mName + " = (OIDTreeNode) " +
                        parentName + ".addChild(\"" + oidName + "\");");
                printMethodInvocation(mName, "setMibNodeName",
                                      StringUtil.capitalizeFirstChar(node.getMibNodeName()));
                // Recorded here so addOidConstants later emits a constant for this OID.
                _oidConstants.put(oidName.toString(), node.getMibNodeName());

                if (node.isGroupNode())
                {
                    printCompleteLine(mName + ".setGroupNode(true)");
                }

                addScalarOrTableColumnNode(node, mName);
                walk( (MibNode) node.getFirstChild(), mName, true);
                walk( (MibNode) node.getNextSibling(), parentName, true);
            }
            else
            {
                // Entry or column node: nothing is printed, but traversal continues into children
                // and siblings.
                walk( (MibNode) node.getFirstChild(), mName, true);
                walk( (MibNode) node.getNextSibling(), parentName, true);
            }
        }
        else
        {
            walk( (MibNode) node.getFirstChild(), mName, true);
            walk( (MibNode) node.getNextSibling(), parentName, true);
        }
    }

    /**
     * A non-negative real syntax type counts as an object type; negative values make
     * addScalarOrTableColumnNode print nothing.
     */
    private boolean isObjectType(MibNode node)
    {
        byte type = node.getRealSyntaxType();
        return (type >= 0);
    }

    /**
     * Prints attribute setters on the generated variable parentName, only for object-type scalar
     * or column nodes: the scalar or column flag, the syntax type, the index flag for index
     * columns, the object name for scalars only, and finally the access.
     */
    private void addScalarOrTableColumnNode(MibNode node, String parentName)
    {
        String name = null;

        // we only handle scalar or table column nodes
        boolean indexNode = false;
        if (isObjectType(node) == false)
        {
            return;
        }

        if (node.isScalarNode() == false &&
            node.isTableColumnNode() == false)
        {
            return;
        }

        if (node.isScalarNode())
        {
            printCompleteLine(parentName + ".setScalarNode(true)");
        }
        else if (node.isTableColumnNode())
        {
            printCompleteLine(parentName + ".setTableColumnNode(true)");
        }

        printCompleteLine(parentName + ".setRealSyntaxType( (byte) " + node.getRealSyntaxType() + ")");
        if (node.isScalarNode())
        {
            // A scalar's name comes from its parent group, e.g. parent systemGroup... rather
            // parent system gives systemGroup, capitalized to SystemGroup before createObjectName.
            name = ( (MibNode) node.getParent()).getMibNodeName() + "Group";
            name = createObjectName(StringUtil.capitalizeFirstChar(name));
        }
        else if (node.isTableColumnNode())
        {
            // A column's table sits two levels up: column, then entry, then table.
            MibNode table = (MibNode) node.getParent().getParent();
            name = table.getMibNodeName();
            indexNode = node.isIndexNode();
            if (indexNode)
            {
                printCompleteLine(parentName + ".setIndexNode(true)");
            }

            name = createObjectName(StringUtil.capitalizeFirstChar(name));
        }

        // only scalar nodes get an object name
        if (node.isScalarNode())
        {
            printMethodInvocation(parentName, "setObjectName", name);
        }

        // set the ACCESS
        printCompleteLine(parentName + ".setAccess(" + node.getAccess() + ")");
    }

    /**
     * Emits one private static method per queued table that creates the table node, its entry
     * child and each column under the entry, and returns the table variable to the call printed in
     * getTree.
     */
    private void addTableNodes()
    {
        int size = _tableNodes.size();

        println();
        for (int i = 0; i < size; i++)
        {
            MibNode node = (MibNode) _tableNodes.get(i);
            String oidName = node.getName().toString();
            String parentName = "parentNode";
            println("private static OIDTreeNode add" + StringUtil.capitalizeFirstChar(node.getMibNodeName()) +
                    "(OIDTreeNode " +
                    parentName + ")");
            openBrace();

            String mName = getMName(node);
            println("OIDTreeNode " + mName + " = (OIDTreeNode) " +
                    parentName + ".addChild(\"" + oidName + "\");");
            printMethodInvocation(mName, "setMibNodeName",
                                  StringUtil.capitalizeFirstChar(node.getMibNodeName()));
            _oidConstants.put(oidName.toString(), node.getMibNodeName());
            printMethodInvocation(mName, "setObjectName", createObjectName(StringUtil.capitalizeFirstChar(node.getMibNodeName())));
            printCompleteLine(mName + ".setTableNode(true)");

            // we add one more node entry also since this is a table,
            // the entry node may have rowStatus, indices attributes
            String row;
            // Both branches step to the first child and take it as the entry row, so each table
            // must have a child or getName throws NullPointerException.
            Oid rowStatus = node.getRowStatusOID();
            if (rowStatus != null)
            {
                printCompleteLine(mName + ".setRowStatusOID( new SnmpOID(\"" + rowStatus + "\" ))");
                if (node.isEntryStatus())
                {
                    printCompleteLine(mName + ".setEntryStatus(true)");
                }
                node = (MibNode) node.getFirstChild();
                row = node.getName().toString();
            }
            else
            {
                node = (MibNode) node.getFirstChild();
                row = node.getName().toString();
            }

            String entryName = getMName(node);
            println("OIDTreeNode " + entryName + " = (OIDTreeNode) " +
                    mName + ".addChild(\"" + row + "\");");
            printMethodInvocation(entryName, "setMibNodeName",
                                  StringUtil.capitalizeFirstChar(node.getMibNodeName()));
            _oidConstants.put(row.toString(), node.getMibNodeName());
            String[] indices = node.getIndice();
            if (indices != null)
            {
                if (indices.length > 0)
                {
                    // Builds a quoted comma-separated list: indices a and b give "a","b", emitted
                    // inside new String[]{...}; null or empty indices emit no setIndice call.
                    String indexName = "\"" + indices[0] + "\"";
                    for (int k = 1; k < indices.length; k++)
                    {
                        indexName += ",\"" + indices[k] + "\"";
                    }

                    printCompleteLine(entryName + ".setIndice(new String[]{" + indexName + "})");
                }
            }

            println();

            // Columns are the entry's children, followed through next-sibling links until null.
            node = (MibNode) node.getFirstChild();
            while (node != null)
            {
                String columnName = getMName(node);
                String columnOid = node.getName().toString();
                println("OIDTreeNode " + columnName + " = (OIDTreeNode) " +
                        entryName + ".addChild(\"" + columnOid + "\");");
                printMethodInvocation(columnName, "setMibNodeName",
                                      StringUtil.capitalizeFirstChar(node.getMibNodeName()));

                _oidConstants.put(columnOid.toString(), node.getMibNodeName());
                addScalarOrTableColumnNode(node, columnName);
                node = (MibNode) node.getNextSibling();
            }

            println();
            println("return " + mName + ";");
            closeBrace();
            println();
        }
    }

    /**
     * Memoized lookup: the first call for an OID creates and stores a name through
     * generateNodeName, and later calls return that same name.
     */
    private String getMName(MibNode node)
    {
        Comparable oidName = node.getName();
        String mName = (String) _nodeNameMap.get(oidName);
        if (mName == null)
        {
            mName = generateNodeName(node);
            _nodeNameMap.put(oidName, mName);
        }

        return mName;
    }

    /**
     * Prefixes the name with BaseCellEditor's domain, e.g. domain d and name SystemGroup give
     * d:name=SystemGroup, with ,noPdu=true appended when isAddPdu() is false.
     */
    public static String createObjectName(String name)
    {
        return BaseCellEditor.isAddPdu() ? BaseCellEditor.getObjectNameDomain() + ":name=" + name :
            BaseCellEditor.getObjectNameDomain() + ":name=" + name + ",noPdu=true";
    }

    /**
     * Prints one public static final String per recorded OID, named by the upper-cased MIB name
     * and holding the OID text; HashMap iteration makes the constant order unspecified.
     */
    private void addOidConstants()
    {
        Set set = _oidConstants.entrySet();
        for (Iterator iterator = set.iterator(); iterator.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            String label = (String) entry.getKey();
            println("public static final String " + ( (String) entry.getValue()).toUpperCase() + " = \"" +
                    label + "\";");
        }

        // Clearing keeps a later start() from printing these constants again.
        _oidConstants.clear();
    }
}
