package com.fenbetix.util;

import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represent a MibModule tree node.
 */
public class MibNode extends MibTreeElement
{
	private static final long serialVersionUID = -68497944707546670L;

	/** node type */
	byte		_nodeType;

	// node's OID
	Oid			_oid	= new Oid();

	// full name
	String		_stroid	= "";

	// node's description
	String		_description;

	// node's access
	String		_access;

	// node's default value
	String		_defval;

	// node's units
	String		_units;

	// status: current, deprecated
	String		_status;

	// Objects section in trap node
	String[]	_objects;
	// Objects oid string
	String[]	_objectsOIDs;

	byte		_realSyntaxType;

	SyntaxType	_syntax;

	/**
	 * If the table is dynamic (support row creation and deletion), it contains
	 * the OID of the row status.
	 */
	Oid			_rowStatusOID;
	boolean		_isEntryStatus	= false;

	// flag if its a table node
	boolean		_isTableNode	= false;
	/**
	 * Names of the index objects of the table.
	 */
	String[]	_tableIndices	= null;
	// Index section (after INDEX or AUGMENTS keyword)
	String[]	_indices		= null;
	private boolean		_isImplied;

	/**
	 * Flag marking an unknown node.
	 */
	boolean		_isUnknown		= false;

	// AUGMENTS attribute of the node
	String		_augments;

	String		_augmentsTable;

	// Module name which contains this node
	private String _moduleName;

	public MibNode(Comparable name) {
		super(name);
	}

	public MibNode(Comparable name, MibTreeElement parent) {
		super(name, parent);
	}

	@Override
	MibTreeElement newInstance(Comparable name, MibTreeElement parent) {
		return new MibNode(name, parent);
	}

	@Override
	MibTreeElement copy() {
		MibNode m = new MibNode(this.getName(), null);
		MibNode.shallowCopy(this, m);
		return m;
	}

	/**
	 * Type codes taken by toSnmpObject. They start at 0 and follow no SNMP tag values.
	 */
	public static final byte SYN_OID		= 0;
	public static final byte SYN_STRING	= 1;
	public static final byte SYN_INTEGER	= 2;
	public static final byte SYN_UNSIGNED	= 3;
	public static final byte SYN_GAUGE	= 4;
	public static final byte SYN_COUNTER	= 5;
	public static final byte SYN_COUNTER64= 6;
	public static final byte SYN_TIMETICKS= 7;
	public static final byte SYN_IPADDRESS= 8;
	public static final byte SYN_BITS		= 9;
	public static final byte SYN_OPAQUE	= 10;

	public byte getNodeType() {
		return _nodeType;
	}

	void setNodeType(byte type) {
		_nodeType = type;
	}

	/**
	 * Get oid.
	 */
	public Oid getOID() {
		return new Oid(_oid);
	}

	public void setOID(String oid) {
		setOID(new Oid(oid));
	}

	public void setOID(Oid oid) {
		_oid = oid;
	}

	/**
	 * Get full name.
	 */
	public String getFullName() {
		return _stroid;
	}

	public void setFullName(String stroid) {
		_stroid = stroid;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public String getAccess() {
		return _access;
	}

	public void setAccess(String access) {
		this._access = access;
	}

	public String getDefVal() {
		return _defval;
	}

	public void setDefVal(String defVal) {
		_defval = defVal;
	}

	public String getUnits() {
		return _units;
	}

	public void setUnits(String units) {
		_units = units;
	}

	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		_status = status;
	}

	public boolean isTableNode() {
		return _isTableNode;
	}

	public void setTableNode(boolean b) {
		_isTableNode = b;
	}

	/**
	 * Returns true if the node is a table entry.
	 */
	public boolean isTableEntryNode() {
		// An entry is a direct child of a table node. The parent must be a MibNode, or the cast
		// throws.
		MibNode parent = (MibNode) getParent();
		return parent != null && parent.isTableNode();
	}

	/**
	 * Checks if the node is a group. A group is a non leaf node, neither a
	 * table entry nor a table column, that has at least one leaf child.
	 */
	public boolean isGroupNode() {
		// Leaves, entries and columns are never groups. A non-leaf whose children are all inner
		// nodes is also not a group.
		if (!isLeaf() && !isTableEntryNode() && !isTableColumnNode()) {
			for (MibTreeElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.isLeaf()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if the node is a table column, that is, the parent node of
	 * the node is a table entry.
	 */
	public boolean isTableColumnNode() {
		if (getParent() == null) {
			return false;
		}
		// A column is a node whose grandparent is the table node, with the entry in between.
		MibNode parent = (MibNode) getParent().getParent();
		return parent != null && parent.isTableNode();
	}

	/**
	 * Checks if the node is a leaf node which belongs to a table. To determine
	 * if the node is a table leaf node, this function will find up to 3 levels
	 * along the tree path and check if the level-4 node is a table.
	 * 
	 * <pre>
	 *   (1)ap----
	 *      apTable()---
	 *        apEntry()--
	 *          apIndex        apBasic   apWan
	 *           ...           apStat    apLan  
	 * </pre>
	 * 
	 * In the tree like the above , this function returns true if the node is a
	 * &quot;apStat&quot;.
	 * 
	 * @return true if the node is a leaf node which belongs to a table
	 */
	public boolean isTableLeafNode() {
		if (isLeaf()) {
			MibNode node = this;
			for (int i = 0; i < 3; i++) {
				node = (MibNode) node.getParent();
				if (node == null) {
					break;
				}
				if (node.isTableNode()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks if the node is an index node.
	 * 
	 * @return true if the node is an index node
	 */
	public boolean isIndexNode() {
		if (isTableColumnNode()) {
			MibTreeElement parent = getParent();
			if (parent == null) {
				return false;
			}
			MibNode e = (MibNode) parent.getParent();
			// a table without known indices has no index nodes
			if (e._tableIndices == null) {
				return false;
			}
			// A column is an index when its name compares equal to one of the table's index names.
			if (_name != null) {
				for (int i = 0; i < e._tableIndices.length; i++) {
					int result = _name.compareTo(e._tableIndices[i]);
					if (result == 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks if this is a scalar node.
	 * 
	 * @return true if this is a scalar node
	 */
	public boolean isScalarNode() {
		// Only nodes with node type 1 qualify, and none that sit anywhere in a table up to three
		// levels down.
		if (isLeaf() && !isTableColumnNode() && !isTableLeafNode() && _nodeType == 1 && !isTableNode()) {
			MibNode parent = (MibNode) getParent();
			return parent == null || !parent.isTableNode();
		}
		return false;
	}

	/**
	 * Get syntax
	 */
	public SyntaxType getSyntax() {
		return _syntax;
	}

	public void setSyntax(SyntaxType syntaxType) {
		_syntax = syntaxType;
	}

	public String getSyntaxType() {
		return _syntax == null ? null : _syntax._type;
	}

	public byte getRealSyntaxType() {
		return _realSyntaxType;
	}

	public void setRealSyntaxType(byte type) {
		_realSyntaxType = type;
	}

	public String[] getIndice() {
		return _indices;
	}

	public void setIndice(String[] index) {
		_indices = index;
	}

	public String[] getTableIndice() {
		return _tableIndices;
	}

	/**
	 * Set table indices.
	 */
	public void setTableIndice(String[] index) {
		_tableIndices = index;
	}

	/**
	 * Returns Objects section of the node. This is for traps only.
	 */
	public String[] getObjects() {
		return _objects;
	}

	public void setObjects(String[] objects) {
		_objects = objects;
	}

	public String[] getObjectsOIDs() {
		return _objectsOIDs;
	}

	public void setObjectsOIDs(String[] objectsOIDs) {
		_objectsOIDs = objectsOIDs;
	}

	/**
	 * Copy node from src to des.
	 */
	public static void shallowCopy(MibNode src, MibNode des) {
		des._nodeType = src._nodeType;
		des._oid = MibNode.cloneOID(src._oid);
		des._stroid = StringUtil.cloneString(src._stroid);
		des._description = StringUtil.cloneString(src._description);
		des._access = StringUtil.cloneString(src._access);
		des._syntax = src._syntax;
		des._status = src._status;
		des._units = src._units;
		des._realSyntaxType = src._realSyntaxType;
		des._defval = src._defval;
		if (src._objects != null) {
			des._objects = new String[src._objects.length];
			for (int i = 0; i < des._objects.length; i++) {
				des._objects[i] = StringUtil.cloneString(src._objects[i]);
			}
		}
		if (src._objectsOIDs != null) {
			des._objectsOIDs = new String[src._objectsOIDs.length];
			for (int i = 0; i < des._objectsOIDs.length; i++) {
				des._objectsOIDs[i] = StringUtil.cloneString(src._objectsOIDs[i]);
			}
		}
		if (src._tableIndices != null) {
			des._tableIndices = new String[src._tableIndices.length];
			for (int i = 0; i < des._tableIndices.length; i++) {
				des._tableIndices[i] = StringUtil.cloneString(src._tableIndices[i]);
			}
		}
		if (src._indices != null) {
			des._indices = new String[src._indices.length];
			for (int i = 0; i < des._indices.length; i++) {
				des._indices[i] = StringUtil.cloneString(src._indices[i]);
			}
		}
		des._rowStatusOID = MibNode.cloneOID(src._rowStatusOID);
		des._isEntryStatus = src._isEntryStatus;
		des._isTableNode = src._isTableNode;
		des._isImplied = src._isImplied;
		des._augments = StringUtil.cloneString(src._augments);
		des._augmentsTable = StringUtil.cloneString(src._augmentsTable);
	}

	private static Oid cloneOID(Oid oid) {
		return oid == null ? null : new Oid(oid);
	}

	/**
	 * Normalizes Mib tree node names. This function will guarantee that there is
	 * no equal mib nodes in the the tree.
	 */
	public static void normalizeTreeNodeNames(MibNode rootNode) {
		MibNode.normalizeTreeNodeNames(rootNode, new Hashtable());
	}

	/**
	 * Names are made unique through the one namesTable shared by the whole walk, so a name can
	 * clash with any node already visited, not just with siblings. Nodes are renamed in pre-order,
	 * parent before children.
	 */
	private static void normalizeTreeNodeNames(MibNode node, Hashtable namesTable) {
		String name = GeneralUtil.getNewName((String) node.getName(), namesTable);
		node.setName(name);
		// The .0 instance suffix is added to both the OID and the full name. This is not
		// idempotent: normalizing the same tree twice appends a second .0 to each scalar.
		if (node.isScalarNode()) {
			node._oid.append(".0");
			node._stroid = node._stroid + ".0";
		}
		MibNode child = (MibNode) node.getFirstChild();
		while (child != null) {
			MibNode.normalizeTreeNodeNames(child, namesTable);
			child = (MibNode) child.getNextSibling();
		}
	}

	/**
	 * Returns one of the direct child of the node corresponding to the OID. If
	 * such child does not exist this method returns null.
	 * 
	 * @param oid
	 *        The OID of the child.
	 */
	public MibNode findChildNode(String oid) {
		return findChildNode(new Oid(oid));
	}

	/**
	 * Returns one of the direct child of the node corresponding to the OID. If
	 * such child does not exist this method returns null.
	 * 
	 * @param oid
	 *        The OID of the child.
	 */
	public MibNode findChildNode(Oid oid) {
		int length = _oid.getLength() + 1;
		Oid childOid = oid.suboid(0, length);
		MibNode child = (MibNode) getFirstChild();
		while (child != null) {
			if (childOid.equals(child._oid)) {
				return child;
			}
			child = (MibNode) child.getNextSibling();
		}

		return null;
	}

	/**
	 * Returns the child of the first child of the node corresponding to the
	 * OID. If such grandchild does not exist this method returns null.
	 */
	MibNode findGrandchildNode(Oid oid) {
		int length = _oid.getLength() + 2;
		Oid grandchildOid = oid.suboid(0, length);
		MibNode child = (MibNode) getFirstChild();
		MibNode grandchild = (MibNode) child.getFirstChild();
		while (grandchild != null) {
			if (grandchildOid.equals(grandchild._oid)) {
				return grandchild;
			}
			grandchild = (MibNode) grandchild.getNextSibling();
		}

		return null;
	}

	/**
	 * Returns a snmp object holding the given value according to the type
	 * param, or null for an unknown type.
	 */
	public static SnmpValue toSnmpObject(byte type, String valueString) {
		if (SYN_OID == type) {
			return new Oid(valueString);
		} else if (SYN_STRING == type) {
			return new OctetString(valueString);
		} else if (SYN_INTEGER == type) {
			return new AsnInteger(valueString);
		} else if (SYN_UNSIGNED == type) {
			return new SnmpUnsignedInteger(valueString);
		} else if (SYN_GAUGE == type) {
			return new SnmpGauge32(valueString);
		} else if (SYN_COUNTER == type) {
			return new SnmpCounter32(valueString);
		} else if (SYN_COUNTER64 == type) {
			return new AsnCounter64(valueString);
		} else if (SYN_TIMETICKS == type) {
			return new TimeTicks(valueString);
		} else if (SYN_IPADDRESS == type) {
			return new IpAddress(valueString);
		} else if (SYN_OPAQUE == type) {
			// Opaque values are built from the string's bytes rather than parsed as a typed value.
			return new OpaqueValue(StringUtil.toBytes(valueString));
		} else if (SYN_BITS == type) {
			// BitStringValue has no string constructor here, so the value is set after
			// construction.
			BitStringValue bitStr = new BitStringValue();
			bitStr.setValue(valueString);
			return bitStr;
		}

		return null;
	}

	/**
	 * If the table is dynamic (support row creation and deletion), it contains
	 * the OID of the row status.
	 */
	public Oid getRowStatusOID() {
		return _rowStatusOID;
	}

	public void setRowStatusOID(Oid oid) {
		_rowStatusOID = oid;
	}

	/**
	 * Returns true if the table is a dynamic table.
	 */
	public boolean isDynamicTable() {
		return _rowStatusOID != null;
	}

	/**
	 * @return true if this object is the RowStatus object.
	 */
	public boolean isEntryStatus() {
		return _isEntryStatus;
	}

	/**
	 * Set the flag marking if the node is a RowStatus object
	 */
	public void setEntryStatus(boolean isEntryStatus) {
		_isEntryStatus = isEntryStatus;
	}

	/**
	 * Get the &quot;Augments&quot; attribute of the node.
	 */
	public String getAugments() {
		return _augments;
	}

	public void setAugments(String entry) {
		_augments = entry;
	}

	/**
	 * Get the object name of the table augmented by the entry
	 */
	public String getAugmentsTable() {
		if (_augmentsTable == null) {
			return null;
		}
		if (_root == null) {
			return null;
		}
		MibTreeElement node = _root.search(_augmentsTable);
		return node == null ? null : node.getParent().getName().toString();
	}

	public void setAugmentsTable(String table) {
		_augmentsTable = table;
	}

	public boolean isImplied() {
		return _isImplied;
	}

	public void setImplied(boolean implied) {
		_isImplied = implied;
	}

	/**
	 * Returns all trap nodes.
	 */
	public Vector getTrapNodes() {
		// The root must be a MibModule, or the cast throws ClassCastException.
		return ((MibModule) getRoot())._trapNodes;
	}

	/**
	 * Returns true if the node is a SnmpV2Trap node.
	 */
	public boolean isSnmpV2TrapNode() {
		return _nodeType == 3;
	}

	/**
	 * Find a child node by oid
	 * 
	 * @param oid
	 *        child node oid
	 * @return the node if successful, or null otherwise
	 */
	public MibNode searchByOID(Oid oid) {
		return searchByOIDFrom(this, oid, false);
	}

	/**
	 * Search walking through the whole MIB tree.
	 */
	MibNode searchByOIDFrom(MibNode start, Oid oid, boolean visitSiblings) {
		// getOID() builds a new Oid for every visited node.
		if (start.getOID().equals(oid)) {
			return start;
		}
		MibNode obj = (start._firstChild == null ? null : searchByOIDFrom((MibNode) start._firstChild, oid, true));
		if (obj == null) {
			if (visitSiblings) {
				return start._nextSibling == null ? null : searchByOIDFrom((MibNode) start._nextSibling, oid, true);
			} else {
				return null;
			}
		}
		return obj;
	}

	/**
	 * Returns the child node whose name matches the the name param. The compare
	 * is case insensitive. This is a convenience method which searches for the
	 * node walking through the whole child tree.
	 */
	public MibNode searchIgnoreCase(String name) {
		// The search covers this node and its whole subtree, and this node itself can be the
		// match.
		return searchIgnoreCase(this, name, false);
	}

	/**
	 * Search walking through the whole MIB child tree of the node.
	 */
	private MibNode searchIgnoreCase(MibNode start, String name, boolean visitSiblings) {
		if (start.getName().toString().equalsIgnoreCase(name)) {
			return start;
		}
		MibNode obj = (start._firstChild == null ? null : searchIgnoreCase((MibNode) start._firstChild, name, true));
		if (obj == null) {
			if (visitSiblings) {
				return start._nextSibling == null ? null : searchIgnoreCase((MibNode) start._nextSibling, name, true);
			} else {
				return null;
			}
		}
		return obj;
	}

	/**
	 * Returns the child node whose name and parent name match the name params.
	 * The compare is case insensitive.
	 */
	public MibNode searchIgnoreCase(String name, String parentName) {
		return searchIgnoreCase(this, name, parentName, false);
	}

	/**
	 * Search walking through the whole MIB child tree of the node.
	 */
	private MibNode searchIgnoreCase(MibNode start, String name, String parentName, boolean visitSiblings) {
		if (start.getName().toString().equalsIgnoreCase(name)) {
			MibTreeElement parent = start.getParent();
			if (parent != null && parent.getName().toString().equalsIgnoreCase(parentName)) {
				return start;
			}
		}
		MibNode obj = (start._firstChild == null ? null : searchIgnoreCase((MibNode) start._firstChild, name, parentName, true));
		if (obj == null) {
			if (visitSiblings) {
				return start._nextSibling == null ? null : searchIgnoreCase((MibNode) start._nextSibling, name, parentName, true);
			} else {
				return null;
			}
		}
		return obj;
	}

	/**
	 * Returns the name of the module that contains the node.
	 */
	public String getModuleName() {
		// Without an explicit module name, the root node's name is used.
		if (_moduleName != null) {
			return _moduleName;
		} else {
			MibTreeElement root = getRoot();
			return root.getName().toString();
		}
	}

	public void setModuleName(String name) {
		_moduleName = name;
	}

	/**
	 * Returns the description attribute of the root node of this node.
	 */
	public String getModuleIdentity() {
		// Relies on the root node being a MibNode whose description holds the module identity.
		return ((MibNode) getRoot()).getDescription();
	}

	/**
	 * Returns a String that representing the information of the node.
	 */
	@Override
	public String toString() {
		StringBuffer out = new StringBuffer();
		String defVal;
		String indexStr;

		out.append("Name: " + getName() + "\n");
		out.append("OID: " + getOID() + "\n");
		out.append("Full Name: " + getFullName() + "\n");
		out.append("Syntax: " + _syntax + "\n");
		out.append("Access: " + _access + "\n");
		out.append("Status: " + _status + "\n");
		if (_defval != null) {
			out.append("Defval:" + _defval + "\n");
		}
		out.append("isIndexNode: " + isIndexNode() + "\n");
		out.append("isV2Trap: " + isSnmpV2TrapNode() + "\n");
		// Objects are listed only for trap nodes of type 3 that have at least one object, joined
		// with ", ".
		if (isSnmpV2TrapNode() && (_objects != null) && (_objects.length > 0)) {
			defVal = _objects[0];
			for (int i = 1; i < _objects.length; i++) {
				defVal += ", " + _objects[i];
			}
			out.append("Objects: " + defVal + "\n");
		}
		// An empty index array prints nothing, the same as null.
		if (_indices != null) {
			if (_indices.length > 0) {
				indexStr = _indices[0];
				for (int i = 1; i < _indices.length; i++) {
					indexStr += ", " + _indices[i];
				}
				out.append("Index: " + indexStr + "\n");
			}
		}
		if (_augments != null) {
			out.append("Augments: " + _augments + "\n");
		}
		out.append("Description: " + _description + "\n");

		return (out.toString());
	}
}
