package com.fenbetix.codegen;

import com.fenbetix.snmp.agent.MibNode;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The Class OidTreeGenerator.
 */
public class OidTreeGenerator extends JavaSourceBuilder
{
	
	/** The _tree. */
	MibNode _tree;
	
	/** The _seq num. */
	int _seqNum = 0;//sequence number of variable nodes
	
	/** The _node name map. */
	HashMap _nodeNameMap = new HashMap();//key => MibNode name value => variable name of a node
	
	/** The _table nodes. */
	Vector _tableNodes = new Vector();//store Table nodes to write the code to create these
	
	/** The _oid constants. */
	HashMap _oidConstants = new HashMap();//key => oid value => mib node name


	/**
	 * Instantiates a new oid tree generator.
	 *
	 * @param tree the tree
	 * @param className the class name
	 * @param sourceDir the source dir
	 * @param sourceName the source name
	 * @param extension the extension
	 */
	public OidTreeGenerator(MibNode tree, String className, String sourceDir,
	                        String sourceName, String extension)
	{
		super(className, sourceDir, sourceName, extension);
		_tree = tree;
	}

	/* (non-Javadoc)
	 * @see com.fenbetix.codegen.JavaSourceBuilder#start()
	 */
	public void start()
	{
		// The generated class refers to MibNode and Oid without qualification, so these
		// imports must come first.
		println( "import com.fenbetix.snmp.Oid;");
		println( "import com.fenbetix.snmp.agent.*;");

		println( "public class " + _className );
		openBrace();
		println( "private static MibNode _root = null;" );
		println();
		println( "public static void resetTree()");
		openBrace();
		println( "_root = null;");
		closeBrace();

		println();
		println( "public static MibNode getTree()");
		openBrace();
		
		// The generated getTree builds the tree once and caches it in _root. resetTree clears the
		// cache so the next call rebuilds it.
		println( "if(_root != null) return _root;");
		
		MibNode eachNode = _tree;
		String eachNodeName = generateNodeName( eachNode );
		// The root is registered by name here, so variableNameFor later returns this same variable
		// instead of making a new one.
		_nodeNameMap.put( eachNode.getName(), eachNodeName );

		println( "MibNode " + eachNodeName + " = " + "new MibNode(\"" + eachNode.getName() + "\");" );
		
		printMethodInvocation(eachNodeName,"setMibNodeName",StringUtil.capitalizeFirstChar(eachNode.getMibNodeName()));
		

		// Passing false makes walk skip emitting the root a second time. Its children and siblings
		// are still walked with true.
		walk( eachNode, eachNodeName, false );

		printAssignment( "_root", eachNodeName );//surely will not be null
		printReturn( eachNodeName );

		closeBrace();

		// The table methods and constants are written after getTree's closing brace, so they
		// become class-level members of the generated class.
		addTableNodes();
		addOidConstants();
		
		closeBrace();
	}

	/**
	 * Generates a unique variable name for a node.
	 *
	 * @param eachNode the each node
	 * @return generated name
	 */
	protected String generateNodeName( MibNode eachNode )
	{
		// The counter keeps names unique even when MIB names repeat. For example, sysDescr with
		// _seqNum at 3 gives node_sysDescr_3.
		return "node_" + eachNode.getMibNodeName() + "_" + _seqNum++;
	}
	
	/**
	 * Checks if the parent or grandparent is a table node.
	 *
	 * @param node the node
	 * @return true, if is in table
	 */
	private boolean isInTable(MibNode node)
	{
	   // The row is a table's child and the columns are its grandchildren. addTableNodes writes
	   // both, so walk skips them.
	   MibNode parent = (MibNode)node.getParent();
	   if(parent==null)
	      return false;
	   if(parent. isTableNode())
	      return true;
	   parent = (MibNode)parent.getParent();
	   if(parent==null)
	      return false;
	   
	   if(parent.isTableNode())
	         return true;
	   else
	      return false;
	}

	/**
	 * write code recursively
	 *
	 * @param eachNode the each node
	 * @param sourceCodeNodeName the source code node name
	 * @param bLimit the b limit
	 */
	private void walk( MibNode eachNode, String sourceCodeNodeName, boolean bLimit )
	{	   
	   	if( eachNode == null )
	   	   return;
	   	String nodeVariableName = variableNameFor( eachNode );
	   	// bLimit is false only for the root call from start.
	   	if( bLimit && !isInTable(eachNode))
		{
	   	   String nodeName = eachNode.getName().toString();

			if ( eachNode.isTableNode())
			{
			   // This calls the add<MibName> method that addTableNodes writes later. Both names
			   // must come from the same capitalized MIB node name.
			   println( "MibNode " + nodeVariableName + " = " + "add" + StringUtil.capitalizeFirstChar(eachNode.getMibNodeName()) +
			            "((MibNode) " + sourceCodeNodeName + ");" );		

				// The subtree is still walked, but isInTable skips the row and its columns.
				_tableNodes.add( eachNode );

				walk( (MibNode) eachNode.getFirstChild(), nodeVariableName, true );
				walk( (MibNode) eachNode.getNextSibling(), sourceCodeNodeName, true );
				return;
			}
			
			println( "MibNode " + nodeVariableName + " = " + "(MibNode) " + sourceCodeNodeName + ".appendChild(" +
			         "\"" + nodeName + "\");" );
	
			printMethodInvocation(nodeVariableName,"setMibNodeName",StringUtil.capitalizeFirstChar(eachNode.getMibNodeName()));
			
			//oid constants
			_oidConstants.put(nodeName.toString(),eachNode.getMibNodeName());
	
			if ( eachNode.isGroupNode() )
			{
				printCompleteLine( nodeVariableName + ".setGroupNode(true)" );
			}
			addScalarOrTableColumnNode( eachNode, nodeVariableName );
		   walk( (MibNode) eachNode.getFirstChild(), nodeVariableName, true );
			walk( (MibNode) eachNode.getNextSibling(), sourceCodeNodeName, true );
		}	   
		else
		{
			walk( (MibNode) eachNode.getFirstChild(), nodeVariableName, true );
			walk( (MibNode) eachNode.getNextSibling(), sourceCodeNodeName, true );
		}
	}

	/**
	 * Checks if is object type.
	 *
	 * @param node the node
	 * @return true, if is object type
	 */
	private boolean isObjectType(MibNode node)
	{
	   // A negative real syntax type makes this false. Any other value makes it true.
	   byte type = node.getRealSyntaxType();
	   if(type < 0)
	   {
	      type = 0;
	      return (type&1) != 0;
	   }
	   else
	      return true;
	}
	
	/**
	 * print code marking a scalar or table column node and its attributes
	 * @param eachNode the node
	 * @param sourceCodeNodeName the variable name of the node in the generated code
	 */
	private void addScalarOrTableColumnNode( MibNode eachNode, String sourceCodeNodeName )
	{
	   boolean isObjectType = isObjectType(eachNode);
	   if(!isObjectType)
	      return;
		if ( eachNode.isScalarNode() || eachNode.isTableColumnNode())
		{
		   if( eachNode.isScalarNode() )
		   	printCompleteLine( sourceCodeNodeName + ".setScalarNode(true)" );
		   else if( eachNode.isTableColumnNode() )
				printCompleteLine( sourceCodeNodeName + ".setTableColumnNode(true)" );
			
			printCompleteLine( sourceCodeNodeName + ".setRealSyntaxType( (byte) " + eachNode.getRealSyntaxType() + ")" );

			String realnodeName = null;
			if ( eachNode.isScalarNode() )
			{
			   // A scalar's object name comes from its parent's name plus Group. For example, a
			   // parent named system gives SystemGroup.
			   realnodeName = ((MibNode) eachNode.getParent()).getMibNodeName() + "Group";
				realnodeName = createObjectName(StringUtil.capitalizeFirstChar(realnodeName));
			}
			else
			{
		      if( eachNode.isTableColumnNode() )
		      {
				   realnodeName = ((MibNode) eachNode.getParent().getParent()).getMibNodeName();
				   if(eachNode.isIndexNode())
					   printCompleteLine( sourceCodeNodeName + ".setIndexNode(true)" );
		      }
				realnodeName = createObjectName(StringUtil.capitalizeFirstChar(realnodeName));
			}
		
			// Only scalars get an object name here. Tables get theirs in addTableNodes.
			if(eachNode.isScalarNode() )
				printMethodInvocation( sourceCodeNodeName, "setObjectName", realnodeName );		
			
			printCompleteLine( sourceCodeNodeName + ".setAccess(" + eachNode.getAccess() + ")" );
		}
	}

	/**
	 * add all table nodes.
	 */
	private void addTableNodes()
	{
		int count = _tableNodes.size();

		println();
		for ( int i = 0; i < count; i++ )
		{
			MibNode tableNode = (MibNode) _tableNodes.get(i);
			if ( tableNode == null )
				return;
			String tableNodeName = tableNode.getName().toString();
			String parentNodeVariableName = "parentNode";
			
			// The method name must match the call that walk prints for this table.
			println( "private static MibNode add" + StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()) +"(MibNode " + 
			         parentNodeVariableName + ")");
			openBrace();
			// The key is the node's name, so this reuses the variable chosen in walk. It is safe
			// because the method body is a separate scope.
			String nodeVariableName = variableNameFor( tableNode );
			println( "MibNode " + nodeVariableName + " = " + "(MibNode) " + parentNodeVariableName + ".appendChild(" +
			         "\"" + tableNodeName + "\");" );

			printMethodInvocation(nodeVariableName,"setMibNodeName",StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()));
			
			//add to oid contant map
			_oidConstants.put(tableNodeName.toString(),tableNode.getMibNodeName());
			
			String objectName = StringUtil.capitalizeFirstChar( tableNode.getMibNodeName());
			objectName = createObjectName( objectName);
			printMethodInvocation( nodeVariableName, "setObjectName", objectName);
			
			
			printCompleteLine( nodeVariableName + ".setTableNode(true)" );
			Oid rowStatusOID = tableNode.getRowStatusOID();
			if (rowStatusOID != null )
			{
				printCompleteLine( nodeVariableName + ".setRowStatusOID( new Oid(\"" + 
						                    rowStatusOID + "\" ))"); 
				if( tableNode.isEntryStatus())
				{
					printCompleteLine( nodeVariableName + ".setEntryStatus(true)");	
				}
					
				tableNode = (MibNode) tableNode.getFirstChild();
				tableNodeName = tableNode.getName().toString();
			}
			else
			{
				tableNode = (MibNode) tableNode.getFirstChild();
				tableNodeName = tableNode.getName().toString();
			}
			// The row node is taken as the table's first child.
			String rowNodeVariableName = variableNameFor( tableNode );
			
			println( "MibNode " + rowNodeVariableName + " = " + "(MibNode) " + nodeVariableName + ".appendChild(" +
			         "\"" + tableNodeName + "\");" );
			printMethodInvocation(rowNodeVariableName,"setMibNodeName", StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()));
			
			//add to oid contant map
			_oidConstants.put(tableNodeName.toString(),tableNode.getMibNodeName());

			String[] indice = tableNode.getIndice();
			if (indice != null && indice.length > 0)
			{
				// This builds a quoted list. Indices a and b give "a","b". Nothing is printed when
				// the list is null or empty.
				String idxList = "\"" + indice[0] + "\""; // the first index

				for (int j = 1; j < indice.length; j++) // other indice
					idxList += ",\"" + indice[j] + "\"";

				printCompleteLine(rowNodeVariableName + ".setIndice(new String[]{" + idxList + "})");

			}
			println();
			
			// Each child of the row is added as a column of that row.
			tableNode = (MibNode) tableNode.getFirstChild();
			while( tableNode != null )
			{
				tableNodeName = variableNameFor( tableNode );
				String temp = tableNode.getName().toString();

				println( "MibNode " + tableNodeName + " = " + "(MibNode) " + rowNodeVariableName + ".appendChild(" +
				         "\"" + temp + "\");" );

				printMethodInvocation(tableNodeName,"setMibNodeName",StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()));
				//add to oid contant map
				_oidConstants.put(temp.toString(),tableNode.getMibNodeName());

				addScalarOrTableColumnNode( tableNode, tableNodeName );

				tableNode = (MibNode) tableNode.getNextSibling();
			}

			println();
			println("return " + nodeVariableName+";" );
			
			closeBrace();
			println();
		}
	}

	/**
	 * variable name (string name)
	 * variable name and mib node name are remembered in map and looked up. 
	 * if there are no remembered, they are generated.
	 * @param eachNode the each node
	 * @return variable name
	 */
	private String variableNameFor( MibNode eachNode )
	{
		// Keying by name means a node gets the same variable every time it is looked up.
		Comparable key = eachNode.getName();

		String nodeName = (String) _nodeNameMap.get( key );
		if ( nodeName == null )
		{
			nodeName = generateNodeName( eachNode );
			_nodeNameMap.put( key, nodeName );
		}
		return nodeName;
	}
	

	/**
	 * Creates an object name.
	 *
	 * @param name the name
	 * @return string
	 */
	public static String createObjectName(String name)
	{
	   String obName;
	   // With domain d and name IfTable, this gives d:name=IfTable, or d:name=IfTable,noPdu=true
	   // when PDUs are not added.
	   if(BuildFlags.isAddPdu())
	      obName = BuildFlags.getObjectNameDomain() + ":" + "name=" + name;
	   else
	   {
	      obName = BuildFlags.getObjectNameDomain() + ":" + "name=" + name+",noPdu=true";
	   }
	   return obName;
	}
	
	/**
	 * autogenerate as object constants
	 * public static final String <CONSTANTNAME> = "oid";
	 */
	private void addOidConstants()
	{
		// Each entry becomes a constant named by the MIB name in upper case, with its OID as the
		// value. HashMap order leaves the constant order unspecified.
		Set entrys = _oidConstants.entrySet();

		 for(Iterator it = entrys.iterator(); it.hasNext();)
		 {
		   Map.Entry entry = (Map.Entry)it.next();
		   String key =(String) entry.getKey();
		   println("public static final String " + ((String)entry.getValue()).toUpperCase()  + " = " +"\"" + key +"\";");
		 }
		 // Clearing the map stops a later start from writing these constants again.
		 _oidConstants.clear();//clear the HashMap after generating code
	}

}
