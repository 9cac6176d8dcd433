/*
 * Generates the Java source of a class that rebuilds an OID tree at run time from a MibNode tree.
 * start() writes the class header, resetTree(), and a cached getTree() whose body comes from
 * walk(), a depth-first recursion over the MIB tree. Table nodes met by walk() are queued in
 * _tableNodes and later written as separate add<Table> methods by addTableNodes(). OID strings
 * gathered in _oidConstants during both passes are then written as string constants by
 * addOidConstants(). _seqNum and _nodeNameMap keep generated variable names unique and tied to a
 * node's OID, so walk() and addTableNodes() use the same name for a node.
 */
package com.fenbetix.agentgen;

import com.fenbetix.snmp.MibNode;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class OidTreeCodeGenerator  extends JavaSourceWriter
{
    /**
     * Root of the MIB tree to emit; it is only read when start() runs.
     */
    MibNode _tree;
    // number to gurantee the uniqueness of variable names
    int _seqNum = 0; 
    /**
     * Keyed by the node's getName() value; getMName() fills it on first lookup so later lookups of
     * the same OID return the same variable name.
     */
    HashMap _nodeNameMap = new HashMap(); //SnmpOid => String(var name)
    /**
     * Table nodes in the order walk() meets them; each becomes one generated add<Table> method.
     */
    Vector _tableNodes = new Vector(); //MibNode
    /**
     * Being a HashMap, a repeated OID keeps the last name put, and constants come out in no fixed
     * order.
     */
    HashMap _oidConstants = new HashMap(); // String(oid) => String(mibnode name, as constant name)
                                                      
    public OidTreeCodeGenerator(MibNode tree, String fileName,
                                String content, String packageName ,
                                String className)
    {
        super(fileName,content,packageName,className);
    	_tree = tree;
    }
    
    /*
     * Write the OID tree into java code
     */
    public void start()
    {
    	MibNode rootNode = _tree;
        println("import com.fenbetix.protocol.snmp.*;");
        println("public class " +_className);
        openBrace();//{
        // The generated getTree() caches its tree in _root, and resetTree() nulls it so the next
        // getTree() call builds a fresh tree.
        println("private static OIDTreeNode _root = null;");
        println();
        println("public static void resetTree()");
        openBrace();//into resetTree()
        println("_root = null;");
        closeBrace();//out resetTree()
        println();
        println("public static OIDTreeNode getTree()");
        openBrace();//into getTree() method
                println("if(_root != null) return _root;");
                String nodeName;          
                // The root is named here and put into _nodeNameMap under its OID, so any later
                // getMName() call for it returns this same name.
                nodeName = generateNodeName(rootNode);
                    _nodeNameMap.put(rootNode.getName(),nodeName);
                    println("OIDTreeNode " + nodeName + " = new OIDTreeNode(\"" + rootNode.getName() + "\");"); 
                    printMethodInvocation(nodeName, "setMibNodeName", StringUtil.capitalizeFirstChar(rootNode.getMibNodeName()));
                    // With forceWalk false, walk() writes nothing for the root, which was already
                    // declared just above, and goes on to its children.
                    walk(rootNode,nodeName,false);
                    printAssignment("_root", nodeName);
                    printReturn(nodeName);
        closeBrace();//out getTree() method
        
        // These run after getTree() closes but before the class brace closes, so the table methods
        // and constants become class members; addTableNodes() must come first because it adds to
        // _oidConstants, which addOidConstants() empties.
        addTableNodes();
        addOidConstants();

        closeBrace();//}
    }
        
    protected String generateNodeName(MibNode node)
    {
        // For example, MIB name "sysDescr" with _seqNum at 3 gives "node_sysDescr_3" and leaves
        // the counter at 4; the counter is never reset, so repeated MIB names still get distinct
        // variables.
        return "node_" + node.getMibNodeName() + "_"+ (_seqNum++);
    }
    
    /*
     * To determine whether the node is in a table (its parent or grandparent is a table node)
     */
    private boolean isInTable(MibNode node)
    {                   
        // Only two levels are checked: an entry's parent is the table, and a column's grandparent
        // is the table, so both return true.
        node = (MibNode)node.getParent();//node = node.parent
        if(node == null) return false;
        if (node.isTableNode()) return true;
        node = (MibNode)node.getParent();
        if (node == null) return false;
        if (node.isTableNode()) return true;
        return false;        
    }
    
    /**
     * recursively walk through all the children/grandchildren and siblings(all descendants)
     * of starter, includes itself(descendantOrSelf)
     */
    private void walk(MibNode starter, String nodeName, boolean forceWalk)
    {
        // A null start ends the recursion when there is no first child or next sibling.
        if (starter == null) return;

        // The name is reserved by OID before any branch, so addTableNodes() later reuses it for
        // entries and columns skipped here.
        String myName = getMName(starter);
        
        // entries and columns of a table are written by addTableNodes()
        if (forceWalk && isInTable(starter))
        {
            // Nothing is written for a table's entry or columns, but recursion goes on; siblings
            // share the parent's variable, so they get nodeName, not myName.
            walk((MibNode)starter.getFirstChild(),myName,true);
            walk((MibNode)starter.getNextSibling(),nodeName,true);
            return;
        }
        if (!forceWalk)
        {
            walk((MibNode)starter.getFirstChild(),myName,true);
            walk((MibNode)starter.getNextSibling(),nodeName,true);
            return;
        }        
        
        // The node's OID string is used both as the addChild() argument and as the constant's
        // value.
        String shortName = starter.getName().toString();//oid
        
        //if current MibNode is a table 
        if (starter.isTableNode()) 
        {
           // For example, a table named "ifTable" becomes a call to the generated
           // addIfTable(parentVar), which addTableNodes() writes later from _tableNodes.
           println("OIDTreeNode " + myName + " = add" + StringUtil.capitalizeFirstChar(starter.getMibNodeName())  + "((OIDTreeNode) " + nodeName + ");");
           _tableNodes.add(starter);
           walk((MibNode)starter.getFirstChild(),myName,true);
           walk((MibNode)starter.getNextSibling(),nodeName,true);
           return;
        }
        
        else{//group or scalar node
            // Group and scalar nodes are attached directly inside getTree(), under the parent's
            // variable.
            println("OIDTreeNode " + myName + " = (OIDTreeNode) " + nodeName + ".addChild(\"" + shortName + "\");");
            printMethodInvocation(myName, "setMibNodeName", StringUtil.capitalizeFirstChar(starter.getMibNodeName()));
            _oidConstants.put(shortName.toString(), starter.getMibNodeName());
            if (starter.isGroupNode()) printCompleteLine(myName + ".setGroupNode(true)");
        }
        
        // Group nodes return early inside this call; only scalars with a syntax type get the extra
        // flags.
        addScalarOrTableColumnNode(starter,myName);
        
        // The order is depth-first: children hang under myName, while later siblings stay under
        // nodeName.
        walk((MibNode)starter.getFirstChild(),myName,true);
        walk((MibNode)starter.getNextSibling(),nodeName,true);
    }

    private boolean isObjectType(MibNode node)
    {
        // object types have a non-negative syntax type
        byte syntax = node.getRealSyntaxType();
        // A syntax type of zero still counts as an object type; only negative values are rejected.
        if(syntax >= 0) return true;
        return false;
    }
    
    /**
     * Writes the scalar or column flags, the syntax type and the access value onto the generated
     * variable peerName.
     */
    private void addScalarOrTableColumnNode(MibNode node, String peerName)
    {
        if(!isObjectType(node)) return;
        if (!node.isScalarNode() && !node.isTableColumnNode()) return;
        
        if(node.isScalarNode()) printCompleteLine(peerName + ".setScalarNode(true)");
        else if(node.isTableColumnNode()) printCompleteLine(peerName + ".setTableColumnNode(true)");
                
        printCompleteLine(peerName+".setRealSyntaxType( (byte) " + node.getRealSyntaxType() + ")");
        
        String objName = null;
        boolean needObjectName = false;
        if(node.isScalarNode())
        {
            // A scalar's object name comes from its parent group; for example, parent "system"
            // gives "SystemGroup", which is then passed through createObjectName().
            objName = ((MibNode)node.getParent()).getMibNodeName() + "Group";
            objName = createObjectName(StringUtil.capitalizeFirstChar(objName));
            needObjectName = node.isScalarNode();
        }
        if(!node.isScalarNode())
        {
            // A column's name comes from its grandparent, the table, skipping the entry between
            // them.
            objName = ((MibNode)node.getParent().getParent()).getMibNodeName();
            if(node.isIndexNode()) printCompleteLine(peerName + ".setIndexNode(true)");
            objName = createObjectName(StringUtil.capitalizeFirstChar(objName));
            needObjectName = node.isScalarNode();
        }
        
        // needObjectName mirrors isScalarNode(), so setObjectName is written only for scalars.
        if(needObjectName) printMethodInvocation(peerName, "setObjectName", objName);
        
        // The access value is placed into the generated source through its string form.
        printCompleteLine(peerName + ".setAccess(" + node.getAccess() + ")");
    }
    
    /**
     * For each queued table, writes add<Table>(parentNode), which builds the table, its entry (the
     * first child) and the entry's columns, then returns the table node.
     */
    private void addTableNodes()
    {
        int len = _tableNodes.size();
        println();
        for(int i=0; i<len; i++){
            MibNode tn = (MibNode)_tableNodes.get(i);
            // A null entry ends the loop, so no method is written for any later table.
            if(tn == null) return;
            String oid = tn.getName().toString();
            String parentName = "parentNode";

            println("private static OIDTreeNode add" + StringUtil.capitalizeFirstChar(tn.getMibNodeName())  + "(OIDTreeNode " + parentName + ")");
            openBrace();//into add<Table name>
            // getMName() returns the name reserved during walk(), so variables match across both
            // passes.
            String tableName = getMName(tn);
                    println("OIDTreeNode " + tableName + " = " + "(OIDTreeNode) " + parentName + ".addChild(\"" + oid + "\");");
                    printMethodInvocation(tableName, "setMibNodeName", StringUtil.capitalizeFirstChar(tn.getMibNodeName()));
                    _oidConstants.put(oid.toString(), tn.getMibNodeName());
                    printMethodInvocation(tableName, "setObjectName", createObjectName(StringUtil.capitalizeFirstChar(tn.getMibNodeName())));                    
                    printCompleteLine(tableName + ".setTableNode(true)");
                    // there is a RowStatus
                    Oid rsOid = tn.getRowStatusOID();
                    if (rsOid != null)
                    {
                        printCompleteLine(tableName +".setRowStatusOID( new SnmpOID(\"" +
                                          rsOid + "\" ))");
                        // The entry-status flag is written only when a row-status OID exists.
                        if(tn.isEntryStatus())                    
                            printCompleteLine(tableName+".setEntryStatus(true)");
                    }               
                    // Precondition: the table's first child is its entry; with no child, tn is
                    // null and getName() throws a NullPointerException.
                    tn = (MibNode)tn.getFirstChild();
                    oid = tn.getName().toString();
            String entryName = getMName(tn);
                    println("OIDTreeNode " + entryName + " = " + "(OIDTreeNode) " + tableName + ".addChild(\"" + oid + "\");");
                    printMethodInvocation(entryName, "setMibNodeName", StringUtil.capitalizeFirstChar(tn.getMibNodeName()));
                    _oidConstants.put(oid.toString(), tn.getMibNodeName());
                    String[] indice = tn.getIndice();
                    if(indice != null && indice.length > 0)
                    {
                        // For example, indices ["ifIndex","ifType"] become "ifIndex","ifType"
                        // inside the new String[]{...}.
                        String indiceStr = "\""+indice[0]+"\"";
                        for(int j=1; j<indice.length; j++)
                            indiceStr += ",\"" + indice[j] + "\"";
                        printCompleteLine(entryName + ".setIndice(new String[]{" + indiceStr + "})");
                    }
                    println();
                    MibNode tc = (MibNode)tn.getFirstChild();
                    // Columns are followed through sibling links until null; each one is recorded
                    // as a constant and gets its flags.
                    while(tc != null){
                        oid = tc.getName().toString();
            String childName = getMName(tc);
                            println("OIDTreeNode " + childName + " = (OIDTreeNode) "+ entryName + ".addChild(\"" + oid + "\");");
                            printMethodInvocation(childName, "setMibNodeName", StringUtil.capitalizeFirstChar(tc.getMibNodeName()));
                            _oidConstants.put(oid.toString(), tc.getMibNodeName());
                            addScalarOrTableColumnNode(tc,childName);
                        tc = (MibNode)tc.getNextSibling();
                    }
                    println();
                    println("return " + tableName + ";");
            closeBrace();//out add<Table name>
                    println();        
        }
    }
    
    /**
     * Get the variable name of the node, keyed by its oid
     */
    private String getMName(MibNode n)
    {
        Comparable oid = n.getName();
        String mName = (String)_nodeNameMap.get(oid);
        // On the first lookup a name is generated, using up one _seqNum value, and cached under
        // the OID.
        if(mName == null)
        {
            mName = generateNodeName(n);
            _nodeNameMap.put(oid,mName);
        }
        return mName;
    }
    
    
    /**
     * Used to create object name
     * 
     * @param name full name of the object
     *        
     * @return object name in specified format 
     */
    public static String createObjectName(String name)
    {
        // For example, the name "IfTable" gives "<domain>:name=IfTable", and ",noPdu=true" is
        // added when isAddPdu() is false.
        if (AgentCodeGenerator.isAddPdu())
        {
            return AgentCodeGenerator.getObjectNameDomain()+":name="+name;
        }
        else{
            return AgentCodeGenerator.getObjectNameDomain()+":name="+name+",noPdu=true";
        }
    }
        
    private void addOidConstants()
    {
        Set es = _oidConstants.entrySet();
        Iterator it = es.iterator();
        while(it.hasNext())
        {
            Map.Entry me = (Map.Entry)it.next();
            String oid = (String)me.getKey();
            // The constant name is the MIB name in upper case; for example, "sysDescr" gives
            // SYSDESCR set to its OID string.
            println("public static final String "+ ((String)me.getValue()).toUpperCase() + " = \""+oid+"\";");
        }
        // The map is emptied after writing, so a later call writes nothing until new OIDs are
        // collected.
        _oidConstants.clear();
    }
    
}
