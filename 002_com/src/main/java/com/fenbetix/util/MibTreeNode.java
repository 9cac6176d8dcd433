package com.fenbetix.util;

import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpValue;
import java.util.Hashtable;
import java.util.Vector;

public class MibTreeNode extends MibNode
{
	private static final long serialVersionUID = -68497944707546670L;

	public static final byte SYN_OID = 0;
	public static final byte SYN_STRING = 1;
	public static final byte SYN_INTEGER = 2;
	public static final byte SYN_UNSIGNED = 3;
	public static final byte SYN_GAUGE = 4;
	public static final byte SYN_COUNTER = 5;
	public static final byte SYN_COUNTER64 = 6;
	public static final byte SYN_TIMETICKS = 7;
	public static final byte SYN_IPADDRESS = 8;
	public static final byte SYN_BITS = 9;
	public static final byte SYN_OPAQUE = 10;

	byte _nodeType;
	/**
	 * Starts empty rather than null, so appending to it and printing it are always possible.
	 */
	String _stroid = "";
	Oid _oid = new Oid();
	String _description;
	String _access;
	String _defval;
	String _units;
	String _status;
	String[] _objects;
	String[] _objectsOIDs;
	byte _realSyntaxType;
	SyntaxType _syntax;
	Oid _rowStatusOID; // for dynamic table
	boolean _isEntryStatus = false;

	boolean _isTableNode = false;

	String[] _tableIndices = null;

	/**
	 * Names of the INDEX objects of this entry node.
	 */
	String[] _indices = null;
	private boolean _isImplied;

	boolean _isUnknown = false;

	String _augments;
	String _augmentsTable;

	private String _moduleName;

	public MibTreeNode(Comparable name)
	{
		super(name);
	}

	public MibTreeNode(Comparable name, MibNode parent)
	{
		super(name, parent);
	}

	@Override
	MibNode newInstance(Comparable name, MibNode parent)
	{
		return new MibTreeNode(name, parent);
	}

	@Override
	MibNode copy()
	{
		// The copy has no parent and no children. Callers attach it themselves.
		MibTreeNode cloned = new MibTreeNode(getName(), null);
		shallowCopy(this, cloned);
		return cloned;
	}

	public byte getNodeType()
	{
		return _nodeType;
	}

	void setNodeType(byte nodeType)
	{
		_nodeType = nodeType;
	}

	/** Returns a copy of the OID of this node. */
	public Oid getOID()
	{
		return new Oid(_oid);
	}

	public void setOID(String oidStr)
	{
		setOID(new Oid(oidStr));
	}

	public void setOID(Oid oid)
	{
		// Keeps the caller's object as is, unlike getOID which hands out a copy.
		_oid = oid;
	}

	/**
	 * Get the node name in full string format, e.g.
	 * "iso.org.dod.internet.mgmt.mib-2" for mib-2.
	 */
	public String getFullName()
	{
		return _stroid;
	}

	public void setFullName(String fullName)
	{
		_stroid = fullName;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public String getAccess()
	{
		return _access;
	}

	public void setAccess(String access)
	{
		_access = access;
	}

	public String getDefVal()
	{
		return _defval;
	}

	public void setDefVal(String defval)
	{
		_defval = defval;
	}

	public String getUnits()
	{
		return _units;
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	public String getStatus()
	{
		return _status;
	}

	public void setStatus(String status)
	{
		_status = status;
	}

	/** Whether this node is a table node. */
	public boolean isTableNode()
	{
		return _isTableNode;
	}

	/** Sets whether this node is a table node. */
	public void setTableNode(boolean isTableNode)
	{
		_isTableNode = isTableNode;
	}

	/** Whether the parent of this node is a table node. */
	public boolean isTableEntryNode()
	{
		// Assumes every parent in the tree is a MibTreeNode.
		MibTreeNode p = (MibTreeNode) getParent();
		if (p == null)
			return false;
		else
			return p.isTableNode();
	}

	/**
	 * A group is a non-leaf that is neither a table entry nor a column and has at least one leaf
	 * among its direct children.
	 */
	public boolean isGroupNode()
	{
		boolean isGroup = isLeaf();
		if (isGroup)
			return false;
		isGroup = isTableEntryNode();
		if (isGroup)
			return false;
		isGroup = isTableColumnNode();
		if (isGroup)
			return false;

		MibNode child = getFirstChild();
		while (child != null)
		{
			isGroup = child.isLeaf();
			if (isGroup)
				return true;
			child = child.getNextSibling();
		}

		return false;
	}

	/** Whether the grandparent of this node is a table node. */
	public boolean isTableColumnNode()
	{
		if (getParent() == null)
		{
			return false;
		}
		MibTreeNode p = (MibTreeNode) getParent().getParent();
		if (p == null)
		{
			return false;
		}
		return p.isTableNode();
	}

	/** Whether this is a leaf node whose parent is a table node. */
	public boolean isTableLeafNode()
	{
		boolean bTableLeaf = isLeaf();
		if (bTableLeaf == false)
		{
			return false;
		}

		for (int i = 0; i < 3; i++)
		{
			MibTreeNode node = (MibTreeNode) getParent();
			if (node == null)
			{
				return false;
			}

			bTableLeaf = node.isTableNode();
			if (bTableLeaf == true)
			{
				return true;
			}
		}

		return false;
	}

	/** Whether this column node is one of the indices of its table. */
	public boolean isIndexNode()
	{
		boolean bIndex = false;

		boolean flag = isTableColumnNode();
		if (flag == false)
		{
			return false;
		}
		MibNode parent = getParent();
		if (parent == null)
		{
			return false;
		}
		MibTreeNode p = (MibTreeNode) parent.getParent();
		// Index names are kept on the table node (the grandparent), not on the entry.
		if (p._tableIndices == null)
		{
			return false;
		}

		if (_name != null)
		{
			for (int i = 0; i < p._tableIndices.length; i++)
			{
				// Matches only when compareTo reports exact equality with one of the table's index
				// names.
				int c = _name.compareTo(p._tableIndices[i]);
				if (c == 0)
				{
					bIndex = true;
					break;
				}
			}

		}

		return bIndex;
	}

	public boolean isScalarNode()
	{
		boolean flag = isLeaf();
		if (flag)
		{
			flag = isTableColumnNode();
			if (flag == false)
			{
				flag = isTableLeafNode();
				if (flag == false)
				{
					// Only nodes whose _nodeType is 1 can be scalars. A leaf also has to be
					// outside any table column, not a table itself, and not under a table parent.
					// A leaf with no parent counts as scalar.
					if (_nodeType == 1)
					{
						flag = isTableNode();
						if (flag == false)
						{
							MibTreeNode p = (MibTreeNode) getParent();
							if (p == null)
							{
								return true;
							}

							flag = p.isTableNode();
							if (flag == true)
							{
								return false;
							}
							else
							{
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/** Returns the syntax of this object. */
	public SyntaxType getSyntax()
	{
		return _syntax;
	}

	public void setSyntax(SyntaxType syntax)
	{
		_syntax = syntax;
	}

	/** Returns the type of the syntax, or null if no syntax is set. */
	public String getSyntaxType()
	{
		if (_syntax == null)
		{
			return null;
		}
		else
		{
			return _syntax._type;
		}
	}

	/** Returns the real syntax type of this node. */
	public byte getRealSyntaxType()
	{
		return _realSyntaxType;
	}

	/** set the real syntax type of this node. */
	public void setRealSyntaxType(byte realSyntaxType)
	{
		_realSyntaxType = realSyntaxType;
	}

	/**
	 * Returns _indices of the node.
	 * 
	 * @see MibTreeNode#_indices
	 */
	public String[] getIndice()
	{
		return _indices;
	}

	public void setIndice(String[] indice)
	{
		_indices = indice;
	}

	/**
	 * Returns _tableIndices of the node.
	 */
	public String[] getTableIndice()
	{
		return _tableIndices;
	}

	public void setTableIndice(String[] tableindices)
	{
		_tableIndices = tableindices;
	}

	/**
	 * Returns objects of the node, i.e. the variables sent in a notification.
	 */
	public String[] getObjects()
	{
		return _objects;
	}

	public void setObjects(String[] objects)
	{
		_objects = objects;
	}

	/** Returns object of the node in OID format. */
	public String[] getObjectsOIDs()
	{
		return _objectsOIDs;
	}

	public void setObjectsOIDs(String[] objectsOIDs)
	{
		_objectsOIDs = objectsOIDs;
	}

	/**
	 * Copies node data only, never parent, child or sibling links. OIDs and string arrays get new
	 * instances. _syntax is shared with src. _moduleName and _isUnknown are not copied, so a
	 * copy's getModuleName falls back to its root's name. When a src array is null, dest keeps its
	 * own value.
	 */
	public static void shallowCopy(MibTreeNode src, MibTreeNode dest)
	{
		dest._nodeType = src._nodeType;
		dest._oid = cloneOID(src._oid);

		String tmpStr = src._stroid;
		dest._stroid = StringUtil.cloneString(tmpStr);

		tmpStr = src._description;
		dest._description = StringUtil.cloneString(tmpStr);

		tmpStr = src._access;
		dest._access = StringUtil.cloneString(tmpStr);
		dest._syntax = src._syntax;
		dest._status = src._status;
		dest._units = src._units;
		dest._realSyntaxType = src._realSyntaxType;
		dest._defval = src._defval;

		// clone objects
		if (src._objects != null)
		{
			dest._objects = new String[src._objects.length];
			for (int i = 0; i < dest._objects.length; i++)
			{
				dest._objects[i] = StringUtil.cloneString(src._objects[i]);
			}
		}
		if (src._objectsOIDs != null)
		{
			dest._objectsOIDs = new String[src._objectsOIDs.length];
			for (int i = 0; i < dest._objectsOIDs.length; i++)
			{
				dest._objectsOIDs[i] = StringUtil.cloneString(src._objectsOIDs[i]);
			}
		}

		// clone table indices
		if (src._tableIndices != null)
		{
			dest._tableIndices = new String[src._tableIndices.length];
			for (int i = 0; i < dest._tableIndices.length; i++)
			{
				dest._tableIndices[i] = StringUtil.cloneString(src._tableIndices[i]);
			}
		}

		// clone indices
		if (src._indices != null)
		{
			dest._indices = new String[src._indices.length];
			for (int i = 0; i < dest._indices.length; i++)
			{
				dest._indices[i] = StringUtil.cloneString(src._indices[i]);
			}
		}
		dest._rowStatusOID = cloneOID(src._rowStatusOID);
		dest._isEntryStatus = src._isEntryStatus;
		dest._isTableNode = src._isTableNode;
		dest._isImplied = src._isImplied;
		dest._augments = StringUtil.cloneString(src._augments);
		dest._augmentsTable = StringUtil.cloneString(src._augmentsTable);
	}
	
	private static Oid cloneOID(Oid src)
	{
		Oid dest = src == null ? null : new Oid(src);
		return dest;
	}

	public static void normalizeTreeNodeNames(MibTreeNode root)
	{
		normalizeTreeNodeNames(root, new Hashtable());
	}

	/**
	 * Renames every node of the subtree and appends ".0" to the OID and full
	 * name of scalar nodes.
	 */
	private static void normalizeTreeNodeNames(MibTreeNode node, Hashtable oidForNewNames)
	{
		String oldName = (String) node.getName();
		String newName = GeneralUtils.getNewName(oldName, oidForNewNames);
		node.setName(newName);
		// Checked after the rename. isScalarNode depends on tree shape and _nodeType, not on the
		// name.
		if (node.isScalarNode())
		{
			// Changes the Oid object in place, so whoever passed it to setOID sees the change
			// too. On a node whose OID and full name were never set, the result is just ".0".
			node._oid.append(".0");
			node._stroid = node._stroid + ".0";
		}

		MibTreeNode child = (MibTreeNode) node.getFirstChild();
		while (child != null)
		{
			normalizeTreeNodeNames(child, oidForNewNames);
			child = (MibTreeNode) child.getNextSibling();
		}
	}

	/**
	 * Searches the child of current node whose OID equals to the input.
	 * 
	 * @return the child which matches the input oid, null if not found.
	 */
	public MibTreeNode findChildNode(String oid)
	{
		return findChildNode(new Oid(oid));
	}

	/**
	 * Searches the child of current node whose OID equals to the input.
	 * 
	 * @param oid
	 * @return the child which matches the input oid, null if not found.
	 */
	public MibTreeNode findChildNode(Oid oid)
	{
		oid = oid.suboid(0, _oid.getLength() + 1);

		MibTreeNode child = (MibTreeNode) getFirstChild();
		while (child != null)
		{
			if (oid.equals(child._oid))
			{
				return child;
			}
			child = (MibTreeNode) child.getNextSibling();
		}
		return null;
	}

	/**
	 * Searches the grand-child of current node whose OID equals to the input.
	 * 
	 * @return the grandchild which matches the input oid, null if not found.
	 */
	MibTreeNode findGrandchildNode(Oid oid)
	{
		oid = oid.suboid(0, _oid.getLength() + 2);

		MibTreeNode child = (MibTreeNode) (getFirstChild().getFirstChild());
		while (child != null)
		{
			if (oid.equals(child._oid))
			{
				return child;
			}
			child = (MibTreeNode) child.getNextSibling();
		}
		return null;
	}

	/**
	 * Maps the input value with the specified syntax to qualified SnmpObject.
	 */
	public static SnmpValue toSnmpObject(byte syntaxType, String value)
	{
		SnmpValue tmpObj = null;
		if (SYN_OID == syntaxType)
		{
			tmpObj = new Oid(value);
		}
		else if (SYN_STRING == syntaxType)
		{
			tmpObj = new OctetString(value);
		}
		else if (SYN_INTEGER == syntaxType)
		{
			tmpObj = new AsnInteger(value);
		}
		else if (SYN_UNSIGNED == syntaxType)
		{
			tmpObj = new SnmpUnsignedInteger(value);
		}
		else if (SYN_GAUGE == syntaxType)
		{
			tmpObj = new SnmpGauge32(value);
		}
		else if (SYN_COUNTER == syntaxType)
		{
			tmpObj = new SnmpCounter32(value);
		}
		else if (SYN_COUNTER64 == syntaxType)
		{
			tmpObj = new AsnCounter64(value);
		}
		else if (SYN_TIMETICKS == syntaxType)
		{
			tmpObj = new TimeTicks(value);
		}
		else if (SYN_IPADDRESS == syntaxType)
		{
			tmpObj = new IpAddress(value);
		}
		else if (SYN_OPAQUE == syntaxType)
		{
			// Opaque takes raw bytes, so the string is converted first.
			tmpObj = new OpaqueValue(StringUtil.toBytes(value));
		}
		else if (SYN_BITS == syntaxType)
		{
			BitStringValue bs = new BitStringValue();
			bs.setValue(value);
			tmpObj = bs;
		}

		return tmpObj;
	}

	public Oid getRowStatusOID()
	{
		return _rowStatusOID;
	}

	public void setRowStatusOID(Oid rowOID)
	{
		_rowStatusOID = rowOID;
	}

	public boolean isDynamicTable()
	{
		boolean b = (_rowStatusOID != null);
		return b;
	}

	public boolean isEntryStatus()
	{
		return _isEntryStatus;
	}

	public void setEntryStatus(boolean b)
	{
		_isEntryStatus = b;
	}

	/**
	 * Returns the table name that this object augments
	 */
	public String getAugments()
	{
		return _augments;
	}

	public void setAugments(String s)
	{
		_augments = s;
	}

	/**
	 * Looks up the node named by _augmentsTable from the root and returns the
	 * name of its parent, or null if it can't be found.
	 */
	public String getAugmentsTable()
	{
		// Needs _root to be set. Returns the name of the found node's parent, not of the node
		// itself.
		if (_augmentsTable == null)
			return null;
		MibNode node = _root;
		if (node == null)
			return null;
		node = _root.search(_augmentsTable);
		if (node == null)
			return null;
		String moduleName = node.getParent().getName().toString();
		return moduleName;
	}

	public void setAugmentsTable(String augStr)
	{
		_augmentsTable = augStr;
	}

	/**
	 * Gets the value of _isImplied.
	 * 
	 * @return _isImplied.
	 */
	public boolean isImplied()
	{
		return _isImplied;
	}

	/**
	 * Sets the value of _isImplied.
	 * 
	 * @param isImplied
	 */
	public void setImplied(boolean isImplied)
	{
		_isImplied = isImplied;
	}

	/**
	 * Get Vector of trap nodes of the root module.
	 */
	public Vector getTrapNodes()
	{
		// The root must be a MibModule, or this cast throws ClassCastException.
		MibModule razor = (MibModule) getRoot();
		return razor._trapNodes;
	}

	/**
	 * Test whether this node defines a SNMPv2-TRAP.
	 * 
	 * @return true if current node is a V2-TRAP, false otherwise.
	 */
	public boolean isSnmpV2TrapNode()
	{
		// _nodeType uses its own codes. It is not compared with the SYN_ constants.
		boolean ret = (_nodeType == 3);
		return ret;
	}

	/**
	 * Searches the Mib tree from this node to find the node that matches the
	 * supplied oid.
	 * 
	 * @param target
	 *            the oid should be searched
	 * @return the node matches the input oid.
	 */
	public MibTreeNode searchByOID(Oid target)
	{
		MibTreeNode result = searchOidRecursive(this, target, false);
		return result;
	}

	// searchFlag: whether the following siblings of current are searched too
	MibTreeNode searchOidRecursive(MibTreeNode current, Oid target, boolean searchFlag)
	{
		MibTreeNode ret = current;
		// getOID() builds a new Oid on every visited node.
		if (current.getOID().equals(target) == false)
		{
			ret = null;
			if (current._firstChild != null)
			{
				ret = searchOidRecursive((MibTreeNode) current._firstChild, target, true);
				if (ret != null)
				{
					return ret;
				}
			}

			// The top-level call passes false, so the start node's own siblings are never
			// searched, only its subtree.
			if (searchFlag == true)
			{
				if (current._nextSibling != null)
				{
					ret = searchOidRecursive((MibTreeNode) current._nextSibling, target, true);
					if (ret == null)
					{
						return null;
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}

		return ret;
	}

	public MibTreeNode searchIgnoreCase(String name)
	{
		MibTreeNode result = searchIgnoreCase(this, name, false);
		return result;
	}

	// searchFlag: whether the following siblings of current are searched too
	private MibTreeNode searchIgnoreCase(MibTreeNode current, String name, boolean searchFlag)
	{
		// Unlike the overload that also takes a parent name, a name match here returns at once
		// without looking deeper.
		if (current.getName().toString().equalsIgnoreCase(name))
		{
			return current;
		}
		else
		{
			MibTreeNode ret = null;
			if (current._firstChild != null)
			{
				ret = searchIgnoreCase((MibTreeNode) current._firstChild, name, true);
				if (ret != null)
				{
					return ret;
				}
			}

			if (searchFlag == true)
			{
				if (current._nextSibling != null)
				{
					ret = searchIgnoreCase((MibTreeNode) current._nextSibling, name, true);
					if (ret == null)
					{
						return null;
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
			return ret;
		}
	}

	public MibTreeNode searchIgnoreCase(String name, String parentName)
	{
		MibTreeNode result = searchIgnoreCase(this, name, parentName, false);
		return result;
	}

	// searchFlag: whether the following siblings of current are searched too
	private MibTreeNode searchIgnoreCase(MibTreeNode current, String name, String parentName, boolean searchFlag)
	{
		// A name match whose parent name differs does not end the search. The walk still goes into
		// that node's children and siblings. A node without a parent never matches.
		if (current.getName().toString().equalsIgnoreCase(name))
		{
			MibTreeNode parent = (MibTreeNode) current.getParent();
			if (parent != null && parent.getName().toString().equalsIgnoreCase(parentName))
			{
				return current;
			}
		}

		MibTreeNode ret = null;
		if (current._firstChild != null)
		{
			ret = searchIgnoreCase((MibTreeNode) current._firstChild, name, parentName, true);
			if (ret != null)
			{
				return ret;
			}
		}

		if (searchFlag == true)
		{
			if (current._nextSibling != null)
			{
				ret = searchIgnoreCase((MibTreeNode) current._nextSibling, name, parentName, true);
				if (ret == null)
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
		return ret;
	}

	/**
	 * Gets the module name of current node. If none was set, the name of the
	 * root node is returned.
	 * 
	 * @return the module name
	 */
	public String getModuleName()
	{
		// Falls back to the root node's name when no module name was set.
		if (_moduleName != null)
			return _moduleName;
		MibNode root = getRoot();
		return root.getName().toString();
	}

	public void setModuleName(String name)
	{
		_moduleName = name;
	}

	/**
	 * Gets the description of the MODULE-IDENTITY, i.e. the description of the
	 * root node.
	 * 
	 * @return the description of MODULE-IDENTITY of current node's module.
	 */
	public String getModuleIdentity()
	{
		MibTreeNode root = (MibTreeNode) getRoot();
		return root.getDescription();
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb = sb.append("Name: " + getName() + "\n");
		sb = sb.append("OID: " + getOID() + "\n");
		sb = sb.append("Full Name: " + getFullName() + "\n");
		sb = sb.append("Syntax: " + _syntax + "\n");
		sb = sb.append("Access: " + _access + "\n");
		sb = sb.append("Status: " + _status + "\n");
		if (_defval != null)
		{
			sb = sb.append("Defval:" + _defval + "\n");
		}

		sb = sb.append("isIndexNode: " + isIndexNode() + "\n");
		sb = sb.append("isV2Trap: " + isSnmpV2TrapNode() + "\n");

		if (isSnmpV2TrapNode())
		{
			// Objects are printed only for trap nodes, comma-separated, and skipped when empty.
			if (_objects != null && _objects.length > 0)
			{
				String objectsStr = _objects[0];
				for (int i = 1; i < _objects.length; i++)
				{
					objectsStr += ", " + _objects[i];
				}
				sb = sb.append("Objects: " + objectsStr + "\n");
			}
		}

		if (_indices != null && _indices.length > 0)
		{
			String indicesStr = _indices[0];
			for (int i = 1; i < _indices.length; i++)
			{
				indicesStr += ", " + _indices[i];
			}
			sb = sb.append("Index: " + indicesStr + "\n");
		}

		if (_augments != null)
		{
			sb = sb.append("Augments: " + _augments + "\n");
		}

		sb = sb.append("Description: " + _description + "\n");

		return sb.toString();
	}

}
