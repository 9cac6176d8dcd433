/*
 * Writes the Java source of a class whose static getTree method builds an OIDTreeNode tree that
 * mirrors the given MibNode tree. start prints getTree by walking the tree depth-first, with one
 * creation statement per plain node and one helper call per table. Tables are queued during the
 * walk, and addTableNodes later prints a helper method for each. Every OID seen in either pass
 * becomes a string constant. Generated variable names go through a shared name map, so each node
 * keeps one variable name across both passes.
 */
package com.fenbetix.mibcodegen;

import com.fenbetix.snmp.agent.MibNode;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Generate source code related to MIB tree.
 */
public class MibTreeCodeGenerator extends SourceWriter
{
	/**
	 * Root of the MIB tree; start prints it itself and passes addNode false so that walk does not
	 * add it again.
	 */
	MibNode _tree;

	/**
	 * Counter appended to every generated variable name, so names stay unique within the output.
	 */
	int _seqNum = 0;

	/**
	 * Maps a node's name (its OID) to its generated variable name; filled by start and getMName.
	 */
	HashMap _nodeNameMap = new HashMap();

	/**
	 * Table nodes in the order the walk meets them; addTableNodes prints one helper method for
	 * each.
	 */
	Vector _tableNodes = new Vector();

	/**
	 * OID string to MIB node name, printed later as constants; a repeated OID keeps the last name
	 * put.
	 */
	HashMap _oidConstants = new HashMap();

	public MibTreeCodeGenerator(MibNode tree, String className,
			String packageName, String outpath, String fullName)
	{
		super(className, packageName, outpath, fullName);
		_tree = tree;
	}

	/**
	 * Order matters: getTree's body must close before the table helper methods and the constants
	 * are printed, and the final closeBrace ends the class. The generated getTree returns the
	 * cached _root when it is set, and resetTree clears it so the next call rebuilds.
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

		MibNode root = _tree;
		String rootVarName = generateNodeName(root);
		_nodeNameMap.put(root.getName(), rootVarName);
		println("OIDTreeNode " + rootVarName + " = new OIDTreeNode(\""
				+ root.getName() + "\");");
		printMethodInvocation(rootVarName, "setMibNodeName", StringUtil
				.capitalizeFirstChar(root.getMibNodeName()));
		walk(root, rootVarName, false);

		printAssignment("_root", rootVarName);
		printReturn(rootVarName);
		closeBrace();
		addTableNodes();
		addOidConstants();
		closeBrace();

	}

	protected String generateNodeName(MibNode node)
	{
		// For example, a node named sysDescr with the counter at 3 yields node_sysDescr_3, and the
		// counter becomes 4.
		return "node_" + node.getMibNodeName() + "_" + (_seqNum++);
	}

	/**
	 * True when the parent or the grandparent is a table node; deeper descendants and parentless
	 * nodes give false.
	 */
	private boolean isInTable(MibNode node)
	{
		MibNode parent = (MibNode) node.getParent();
		if (parent == null)
		{
			return false;
		}
		if (parent.isTableNode())
		{
			return true;
		}
		parent = (MibNode) parent.getParent();
		if (parent == null)
		{
			return false;
		}
		return parent.isTableNode();
	}

	/**
	 * Recurses on the first child and then on the next sibling, so recursion depth grows with both
	 * tree depth and sibling count. Nodes inside a table print nothing here, because the table's
	 * helper method creates them, but their children and siblings are still walked. A table prints
	 * a call to its add helper instead of addChild.
	 */
	private void walk(MibNode node, String parentVarName, boolean addNode)
	{
		if (node == null)
		{
			return;
		}
		// Fetched before branching, so every visited node, even one that prints nothing, registers
		// the variable name its children use as their parent.
		String mName = getMName(node);

		if (addNode)
		{
			if (isInTable(node))
			{
				//not generate code inside table.
				walk((MibNode) node.getFirstChild(), mName, true);
				walk((MibNode) node.getNextSibling(), parentVarName, true);
				return;
			}
			String nodeName = node.getName().toString();
			if (node.isTableNode())
			{
				println("OIDTreeNode " + mName + " = add"
						+ StringUtil.capitalizeFirstChar(node
								.getMibNodeName()) + "((OIDTreeNode) "
						+ parentVarName + ");");
				_tableNodes.add(node);
				walk((MibNode) node.getFirstChild(), mName, true);
				walk((MibNode) node.getNextSibling(), parentVarName, true);
				return;
			}
			println("OIDTreeNode " + mName + " = (OIDTreeNode) "
					+ parentVarName + ".addChild(\"" + nodeName + "\");");
			printMethodInvocation(mName, "setMibNodeName", StringUtil
					.capitalizeFirstChar(node.getMibNodeName()));
			// Keyed by OID string, so the same OID yields only one constant.
			_oidConstants.put(nodeName.toString(), node.getMibNodeName());
			if (node.isGroupNode())
			{
				printCompleteLine(mName + ".setGroupNode(true)");
			}
			addScalarOrTableColumnNode(node, mName);
			walk((MibNode) node.getFirstChild(), mName, true);
			walk((MibNode) node.getNextSibling(), parentVarName, true);
			return;
		}
		else
		{
			walk((MibNode) node.getFirstChild(), mName, true);
			walk((MibNode) node.getNextSibling(), parentVarName, true);
			return;
		}
	}

	/**
	 * Returns true only when the real syntax type is non-negative; the later bit test on zero
	 * gives false.
	 */
	private boolean isObjectType(MibNode node)
	{
		byte syntaxType = node.getRealSyntaxType();
		if (syntaxType >= 0)
		{
			return true;
		}
		syntaxType = 0;
		return (syntaxType & 1) != 0;
	}

	/**
	 * Only object-type nodes that are scalars or table columns are annotated; others return before
	 * printing. toPrint ends equal to isScalarNode, so only scalars get a setObjectName line, and
	 * index columns get setIndexNode.
	 */
	private void addScalarOrTableColumnNode(MibNode node, String varName)
	{
		if (!isObjectType(node))
		{
			return;
		}
		boolean toPrint = node.isScalarNode();
		if (!toPrint)
		{
			toPrint = node.isTableColumnNode();
			if (!toPrint)
			{
				return;
			}
		}

		if (node.isScalarNode())
		{
			printCompleteLine(varName + ".setScalarNode(true)");
		}
		else if (node.isTableColumnNode())
		{
			printCompleteLine(varName + ".setTableColumnNode(true)");
		}

		printCompleteLine(varName + ".setRealSyntaxType( (byte) "
				+ node.getRealSyntaxType() + ")");

		String objectName = null;
		boolean isInGroup = node.isScalarNode();
		if (isInGroup)
		{
			MibNode parent = (MibNode) node.getParent();
			// A scalar's object name comes from its parent: parent system gives systemGroup, which
			// then goes through capitalizeFirstChar and createObjectName.
			objectName = parent.getMibNodeName() + "Group";
			objectName = createObjectName(StringUtil
					.capitalizeFirstChar(objectName));
			toPrint = node.isScalarNode();
		}
		else
		{
			isInGroup = node.isTableColumnNode();
			if (isInGroup)
			{
				MibNode parent = (MibNode) node.getParent();
				MibNode group = (MibNode) parent.getParent();
				objectName = group.getMibNodeName();
				boolean isIndex = node.isIndexNode();
				if (isIndex)
				{
					printCompleteLine(varName + ".setIndexNode(true)");
				}
				objectName = createObjectName(StringUtil
						.capitalizeFirstChar(objectName));
				toPrint = node.isScalarNode();
			}
			else
			{
				objectName = createObjectName(StringUtil
						.capitalizeFirstChar(objectName));
				toPrint = node.isScalarNode();
			}
		}
		if (toPrint)
		{
			printMethodInvocation(varName, "setObjectName", objectName);
		}
		// Printed for every node that passed the scalar-or-column check.
		printCompleteLine(varName + ".setAccess(" + node.getAccess() + ")");
	}

	/**
	 * Prints one private static add helper per queued table. Each helper creates the table node,
	 * its first child as the entry, and every child of that entry, then returns the table node. A
	 * null element ends the loop, so later tables get no method.
	 */
	private void addTableNodes()
	{
		int tableNodeCount = _tableNodes.size();
		println();
		for (int tnCnt = 0; tnCnt < tableNodeCount; tnCnt++)
		{
			MibNode table = (MibNode) _tableNodes.get(tnCnt);
			if (table == null)
			{
				return;
			}
			String tableName = table.getName().toString();
			String parentVarName = "parentNode";
			println("private static OIDTreeNode add"
					+ StringUtil.capitalizeFirstChar(table.getMibNodeName())
					+ "(OIDTreeNode " + parentVarName + ")");
			openBrace();
			// Reuses the variable name that the walk registered for this table.
			String tableVarName = getMName(table);
			println("OIDTreeNode " + tableVarName + " = (OIDTreeNode) "
					+ parentVarName + ".addChild(\"" + tableName + "\");");
			printMethodInvocation(tableVarName, "setMibNodeName", StringUtil
					.capitalizeFirstChar(table.getMibNodeName()));
			_oidConstants.put(tableName.toString(), table.getMibNodeName());
			printMethodInvocation(tableVarName, "setObjectName",
					createObjectName(StringUtil.capitalizeFirstChar(table
							.getMibNodeName())));
			printCompleteLine(tableVarName + ".setTableNode(true)");
			Oid rowstatusOid = table.getRowStatusOID();
			if (rowstatusOid != null)
			{
				printCompleteLine(tableVarName
						+ ".setRowStatusOID( new SnmpOID(\""
						+ rowstatusOid + "\" ))");
				if (table.isEntryStatus())
				{
					printCompleteLine(tableVarName + ".setEntryStatus(true)");
				}
				// Both branches take the table's first child as the entry; only the row-status
				// lines depend on rowstatusOid.
				table = (MibNode) table.getFirstChild();
				tableName = table.getName().toString();
			}
			else
			{
				table = (MibNode) table.getFirstChild();
				tableName = table.getName().toString();
			}
			//entry table
			String entryVarName = getMName(table);
			println("OIDTreeNode " + entryVarName + " = (OIDTreeNode) "
					+ tableVarName + ".addChild(\"" + tableName + "\");");
			printMethodInvocation(entryVarName, "setMibNodeName", StringUtil
					.capitalizeFirstChar(table.getMibNodeName()));
			_oidConstants.put(tableName.toString(), table.getMibNodeName());
			String[] indices = table.getIndice();
			if (indices != null && indices.length > 0)
			{
				// Builds a quoted, comma-separated list: indices a and b become "a","b" inside new
				// String[]{...}.
				String indiceStr = "\"" + indices[0] + "\"";
				for (int i = 1; i < indices.length; i++)
				{
					indiceStr += (",\"" + indices[i] + "\"");
				}
				printCompleteLine(entryVarName + ".setIndice(new String[]{"
						+ indiceStr + "})");
			}
			println();
			//now add children of entry
			MibNode child = (MibNode) table.getFirstChild();
			while (child != null)
			{
				String nodeVarName = getMName(child);
				String nodeName = child.getName().toString();
				println("OIDTreeNode " + nodeVarName + " = (OIDTreeNode) "
						+ entryVarName + ".addChild(\"" + nodeName + "\");");
				printMethodInvocation(nodeVarName, "setMibNodeName", StringUtil
						.capitalizeFirstChar(child.getMibNodeName()));
				_oidConstants.put(nodeName.toString(), child.getMibNodeName());
				addScalarOrTableColumnNode(child, nodeVarName);
				child = (MibNode) child.getNextSibling();
			}
			println();
			println("return " + tableVarName + ";");
			closeBrace();
			println();
		}
	}

	/**
	 * Generates and stores a name only the first time a node's OID is seen, so repeated calls for
	 * one node return the same variable.
	 */
	private String getMName(MibNode node)
	{
		Comparable oid = node.getName();
		String mY_1_2 = (String) _nodeNameMap.get(oid);
		if (mY_1_2 == null)
		{
			mY_1_2 = generateNodeName(node);
			_nodeNameMap.put(oid, mY_1_2);
		}
		return mY_1_2;
	}

	/**
	 * With name Foo this gives domain:name=Foo, or domain:name=Foo,noPdu=true when
	 * CodeGenerator.isAddPdu is false.
	 */
	public static String createObjectName(String name)
	{
		if (CodeGenerator.isAddPdu())
		{
			return CodeGenerator.getObjectNameDomain() + ":name=" + name;
		}
		else
		{
			return CodeGenerator.getObjectNameDomain() + ":name="
					+ name + ",noPdu=true";
		}
	}

	/**
	 * Prints one constant per entry, named by the upper-cased node name. HashMap does not define
	 * iteration order, so the order of the constants is not fixed. The map is emptied after
	 * printing.
	 */
	private void addOidConstants()
	{
		Set set = _oidConstants.entrySet();
		Iterator it = set.iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			String oid = (String) entry.getKey();
			String nodeName = (String) entry.getValue();
			println("public static final String " + nodeName.toUpperCase()
					+ " = \"" + oid + "\";");
		}
		_oidConstants.clear();
	}
}
