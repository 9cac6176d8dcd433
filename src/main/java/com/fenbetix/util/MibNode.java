/*
 * Holds the attributes parsed for one MIB object (OID, dotted full name, description, access,
 * syntax, indices, row status, augments) as a node of a TreeNode2 tree. Structural roles come from
 * walking parent links: a table node's child is an entry and its grandchildren are columns, so the
 * isTable… and isScalarNode checks depend on setTableNode having been applied to the tree. Copies
 * go through shallowCopy, which duplicates OIDs, strings and arrays field by field.
 * normalizeTreeNodeNames renames nodes through one shared name table and appends ".0" to scalar
 * OIDs, and the search methods walk the tree depth-first through the child and sibling links.
 * toSnmpObject turns a string into an SNMP value according to a SYN_ code.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpCounter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents an MIB node in the tree structure of MIB
 */
public class MibNode extends TreeNode2
{
   
    private static final long serialVersionUID = -68497944707546670L;
    /**
     * Syntax codes read by toSnmpObject; any byte outside 0 to 10 makes it return null.
     */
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
    /**
     * Compared with MibParser.OBJECT_TYPE in isScalarNode and with MibParser.NOTIFICATION in
     * isSnmpV2TrapNode.
     */
    byte _nodeType;
    /**
     * Starts as an empty Oid rather than null, so getOID, the OID searches and the ".0" append in
     * normalization do not meet a null before setOID is called.
     */
    Oid _oid = new Oid();
    /**
     * Kept in step with _oid during normalization, where both get the ".0" suffix for scalar
     * nodes.
     */
    String _stroid = "";
    String _description;
    String _access;
    String _defval;
    String _units;
    String _status;
    /**
     * Printed by toString only when the node is a notification.
     */
    String _objects[];
    String _objectsOIDs[];
    byte _realSyntaxType;
    SyntaxType _syntax;
    /**
     * A non-null value is what isDynamicTable reports as a dynamic table.
     */
    Oid _rowStatusOID;
    boolean _isEntryStatus = false;
    boolean _isTableNode = false;
    /**
     * Read on a column's grandparent by isIndexNode; null there means no column of that table
     * counts as an index.
     */
    String _tableIndices[] = null;
    String _indices[] = null;
    private boolean _isImplied;
    boolean _isUnknown = false;
    String _augments;
    /**
     * Holds a node name; getAugmentsTable looks it up from the root and reports that node's parent
     * name.
     */
    String _augmentsTable;
    /**
     * When null, getModuleName falls back to the name of the tree's root.
     */
    private String _moduleName;

    public MibNode(Comparable name)
    {
        super(name);
    }

    public MibNode(Comparable name, TreeNode2 parent)
    {
        super(name, parent);
    }

    /**
     * Factory used when new nodes are created, so children are MibNode instances; the (MibNode)
     * casts throughout this class rely on that.
     */
    @Override
    protected TreeNode2 newInstance(Comparable name, TreeNode2 parent)
    {
        return new MibNode(name, parent);
    }

    /**
     * Copies this node's attributes into a new parentless node; no child or sibling links are set
     * by this method.
     */
    @Override
    TreeNode2 copy()
    {
        MibNode newNode = new MibNode(getName(), null);
        shallowCopy(this, newNode);
        return newNode;
    }

    public byte getNodeType()
    {
        return _nodeType;
    }

    void setNodeType(byte nodeType)
    {
        _nodeType = nodeType;
    }

    /**
     * Returns a copy, so a caller changing the result leaves this node's OID untouched; setOID, by
     * contrast, stores the given object itself.
     */
    public Oid getOID()
    {
        return new Oid(this._oid);
    }

    public void setOID(String oid)
    {
        setOID(new Oid(oid));
    }

    public void setOID(Oid oid)
    {
        this._oid = oid;
    }

    public String getFullName()
    {
        return _stroid;
    }
    
    public void setFullName(String stroid)
    {
        this._stroid = stroid;
    }

    public String getDescription()
    {
        return this._description;
    }

    public void setDescription(String desc)
    {
        this._description = desc;
    }

    public String getAccess()
    {
        return this._access;
    }

    public void setAccess(String access)
    {
        this._access = access;
    }

    public String getDefVal()
    {
        return this._defval;
    }

    public void setDefVal(String defval)
    {
        this._defval = defval;
    }

    public String getUnits()
    {
        return this._units;
    }

    public void setUnits(String units)
    {
        this._units = units;
    }

    public String getStatus()
    {
        return this._status;
    }

    public void setStatus(String s)
    {
        this._status = s;
    }

    public boolean isTableNode()
    {
        return this._isTableNode;
    }

    public void setTableNode(boolean b)
    {
        this._isTableNode = b;
    }

    /**
     * An entry is any node whose direct parent is a table node; the root, having no parent, is
     * never an entry.
     */
    public boolean isTableEntryNode()
    {
        MibNode p = (MibNode) getParent();
        return p == null ? (false) : p.isTableNode();

    }

    /**
     * Leaves, entries and columns are excluded first, then the node counts as a group only if at
     * least one direct child is a leaf; a node whose children all have children of their own
     * returns false.
     */
    public boolean isGroupNode()
    {
        if ((isLeaf()) || (isTableEntryNode()) || (isTableColumnNode()))
        {
            return (false);
        }
        // a group node has at least one leaf child
        for (TreeNode2 child = getFirstChild(); child != null;
              child = child.getNextSibling())
        {
            if (child.isLeaf())
            {
                return (true);
            }
        }
        return (false);
    }

    /**
     * A column is a node whose grandparent is a table node (table, then entry, then column); nodes
     * fewer than two levels down return false.
     */
    public boolean isTableColumnNode()
    {
        MibNode pp = getParent() == null ? (null) :
              (MibNode) getParent().getParent();
        return pp == null ? (false) : pp.isTableNode();

    }

    /**
     * Checks the parent, grandparent and great-grandparent of a leaf for a table node; for a leaf
     * column under table, then entry, the loop finds the table at its second step. Leaves nested
     * deeper than three levels below a table return false.
     */
    public boolean isTableLeafNode()
    {
        if (isLeaf())
        {
            MibNode p = this;
            for (int i = 0; i < 3; ++i)
            {
                p = (MibNode) p.getParent();
                if (p == null)
                {
                    return (false);
                }
                if (p.isTableNode())
                {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * True only for a column whose name matches one of the names in its table's _tableIndices
     * exactly, using compareTo, so the match is case-sensitive for string names.
     */
    public boolean isIndexNode()
    {
        if (!isTableColumnNode())
        {
            return (false);
        }
        TreeNode2 parent = getParent();
        if (parent == null)
        {
            return (false);
        }
        // Since isTableColumnNode succeeded, this grandparent exists and is the table node that
        // carries the index list.
        MibNode p = (MibNode) parent.getParent();
        if (p._tableIndices == null)
        	return (false);
        if (_name != null)
        {
            for (int i = 0; i < p._tableIndices.length; ++i)
            {
                if (_name.compareTo(p._tableIndices[i]) == 0)
                {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * A scalar is an OBJECT_TYPE leaf that is neither a table, a column nor within three levels
     * below a table; a parentless node passes the final check.
     */
    public boolean isScalarNode()
    {
        if (isLeaf() && !isTableColumnNode() && !isTableLeafNode()
              && _nodeType == MibParser.OBJECT_TYPE && !isTableNode())
        {
            MibNode p = (MibNode) getParent();
            return p == null ? (true) : !p.isTableNode();
        }
        return (false);
    }

    public SyntaxType getSyntax()
    {
        return _syntax;
    }

    public void setSyntax(SyntaxType syntax)
    {
        this._syntax = syntax;
    }

    /**
     * Returns the type name held by the syntax object, or null when no syntax has been set.
     */
    public String getSyntaxType()
    {
        return (_syntax == null) ? (null) : _syntax._type;
    }

    public byte getRealSyntaxType()
    {
        return _realSyntaxType;
    }

    public void setRealSyntaxType(byte type)
    {
        _realSyntaxType = type;
    }

    public String[] getIndice()
    {
        return _indices;
    }

    public void setIndice(String[] indices)
    {
        this._indices = indices;
    }

    public String[] getTableIndice()
    {
        return _tableIndices;
    }

    public void setTableIndice(String[] indices)
    {
        this._tableIndices = indices;
    }

    public String[] getObjects()
    {
        return _objects;
    }

    public void setObjects(String[] objects)
    {
        this._objects = objects;
    }

    public String[] getObjectsOIDs()
    {
        return _objectsOIDs;
    }

    public void setObjectsOIDs(String[] objectsOIDs)
    {
        this._objectsOIDs = objectsOIDs;
    }

    /**
     * Copies attributes only, not tree links; _syntax is shared by reference, so a change made to
     * that SyntaxType shows through both nodes. Fields not assigned here, such as _moduleName and
     * _isUnknown, keep the target's values, and an array that is null in the source leaves the
     * target's array as it was.
     */
    public static void shallowCopy(MibNode source, MibNode target)
    {
        target._nodeType = source._nodeType;
        target._oid = cloneOID(source._oid);
        target._stroid = StringUtil.cloneString(source._stroid);
        target._description = StringUtil.cloneString(source._description);
        target._access = StringUtil.cloneString(source._access);
        target._syntax = source._syntax;
        target._status = source._status;
        target._units = source._units;
        target._realSyntaxType = source._realSyntaxType;
        target._defval = source._defval;

        // Each array is rebuilt element by element so that source and target never share an array
        // object.
        if (source._objects != null)
        {
            target._objects = new String[source._objects.length];
            for (int i = 0; i < target._objects.length; i++)
            {
                target._objects[i] = StringUtil.cloneString(source._objects[i]);
            }
        }

        if (source._objectsOIDs != null)
        {
            target._objectsOIDs = new String[source._objectsOIDs.length];
            for (int i = 0; i < target._objectsOIDs.length; i++)
            {
                target._objectsOIDs[i] = StringUtil.cloneString(source._objectsOIDs[i]);
            }
        }

        if (source._tableIndices != null)
        {
            target._tableIndices = new String[source._tableIndices.length];
            for (int i = 0; i < target._tableIndices.length; i++)
            {
                target._tableIndices[i] = StringUtil.cloneString(source._tableIndices[i]);
            }
        }

        if (source._indices != null)
        {
            target._indices = new String[source._indices.length];
            for (int i = 0; i < target._indices.length; i++)
            {
                target._indices[i] = StringUtil.cloneString(source._indices[i]);
            }
        }

        // A null row status OID stays null; otherwise the target gets its own copy.
        target._rowStatusOID = cloneOID(source._rowStatusOID);
        target._isEntryStatus = source._isEntryStatus;
        target._isTableNode = source._isTableNode;
        target._isImplied = source._isImplied;
        target._augments = StringUtil.cloneString(source._augments);
        target._augmentsTable = StringUtil.cloneString(source._augmentsTable);
    }

    /**
     * Copies the OID while keeping null as null.
     */
    private static Oid cloneOID(Oid oid)
    {
        return oid == null ? (null) : new Oid(oid);
    }

    /**
     * One name table is shared across the whole recursion, so GeneralUtil.getNewName sees every
     * name already given out anywhere in the subtree.
     */
    public static void normalizeTreeNodeNames(MibNode treeNode)
    {
        Hashtable namesTable = new Hashtable();
        normalizeTreeNodeNames(treeNode, namesTable);
    }

    /**
     * Walks the tree in pre-order: each node is renamed before its children, and children are
     * visited in sibling order.
     */
    private static void normalizeTreeNodeNames(MibNode treeNode,
          Hashtable namesTable)
    {

        treeNode.setName(GeneralUtil.getNewName(
              (String) treeNode.getName(), namesTable));

        MibNode child = (MibNode) treeNode.getFirstChild();
        // A scalar gets the instance suffix on both its OID and its full name, e.g.
        // 1.3.6.1.2.1.1.1 becomes 1.3.6.1.2.1.1.1.0; running normalization a second time would
        // append another ".0".
        if (treeNode.isScalarNode())
        {
            treeNode._oid.append(".0");
            treeNode._stroid += ".0";
        }
        for (; child != null; child = (MibNode) child.getNextSibling())
        {
            normalizeTreeNodeNames(child, namesTable);
        }
    }

    public MibNode findChildNode(String oid)
    {
        return findChildNode(new Oid(oid));
    }

    public MibNode findChildNode(Oid oid)
    {
        int length = _oid.getLength();
        Oid childOID = oid.suboid(0, length + 1);

        for (MibNode subNode = (MibNode) getFirstChild(); subNode != null;
              subNode = (MibNode) subNode.getNextSibling())
        {
            if (childOID.equals(subNode._oid))
            {
                return (subNode);
            }
        }
        return (null);
    }

    /**
     * Uses a prefix two components longer than this node's OID, but scans only the children of the
     * first child, which fits a table whose single entry node holds the columns.
     */
    MibNode findGrandchildByOID(Oid oid)
    {
        Oid childOID = oid.suboid(0, _oid.getLength() + 2);
        for (MibNode child = (MibNode) getFirstChild().getFirstChild();
              child != null; child = (MibNode) child.getNextSibling())
        {
            if (childOID.equals(child._oid))
            {
                return (child);
            }
        }
        return (null);
    }

    /**
     * Converts a string value of the given syntax to an SNMP value object.
     *
     * @param syntax byte
     * @param value String
     * @return SnmpValue, or null if the syntax is unknown
     */
    public static SnmpValue toSnmpObject(byte syntax, String value)
    {

        // Each case hands the string to the matching value type for parsing; opaque values are
        // first turned into bytes by StringUtil.toBytes, and bits are set through setValue.
        switch (syntax)
        {
            case SYN_OID:
                return new Oid(value);
            case SYN_STRING:
                return new OctetString(value);

            case SYN_INTEGER:
                return new AsnInteger(value);

            case SYN_UNSIGNED:
                return new SnmpUnsignedInteger(value);

            case SYN_GAUGE:
                 return new SnmpGauge32(value);

            case SYN_COUNTER:
                 return new SnmpCounter32(value);

            case SYN_COUNTER64:
                 return new AsnCounter64(value);

            case SYN_TIMETICKS:
                 return new TimeTicks(value);

            case SYN_IPADDRESS:
                 return new IpAddress(value);

            case SYN_OPAQUE:
                return new OpaqueValue(StringUtil.toBytes(value));

            case SYN_BITS:
                BitStringValue v = new BitStringValue();
                v.setValue(value);
                return v;

            default:
                return null;
        }

    }

    public Oid getRowStatusOID()
    {
        return _rowStatusOID;
    }

    public void setRowStatusOID(Oid oid)
    {
        _rowStatusOID = oid;
    }

    /**
     * A table counts as dynamic as soon as a row status OID has been set.
     */
    public boolean isDynamicTable()
    {
        return this._rowStatusOID != null;
    }

    public boolean isEntryStatus()
    {
        return _isEntryStatus;
    }

    public void setEntryStatus(boolean b)
    {
        _isEntryStatus = b;
    }

    public String getAugments()
    {
        return _augments;
    }

    public void setAugments(String augmentNode)
    {
        this._augments = augmentNode;
    }

    /**
     * Returns null if no augmented name is set, the node has no root, or the name is not found;
     * otherwise it returns the parent's name of the found node, e.g. an entry name yields the name
     * of the table above it.
     */
    public String getAugmentsTable()
    {
    	if (_augmentsTable == null)
            return null;
        if (_root == null)
            return null;
        TreeNode2 node = _root.search(_augmentsTable);
        if(node == null)
           return null;

        return node.getParent().getName().toString();
    }
    public void setAugmentsTable(String augmentsTable)
    {
        this._augmentsTable = augmentsTable;
    }
    
    public boolean isImplied()
    {
        return _isImplied;
    }

    public void setImplied(boolean b)
    {
        this._isImplied = b;
    }

    /**
     * Treats the root as a MibModule and returns that module's trap vector itself, so changes to
     * it affect the module.
     */
    public Vector getTrapNodes()
    {
        MibModule root = (MibModule) getRoot();
        return root._trapNodes;
    }

    /**
     * Only NOTIFICATION nodes count as SNMPv2 traps here.
     */
    public boolean isSnmpV2TrapNode()
    {
        return _nodeType == MibParser.NOTIFICATION;
    }

    /**
     * Search a child with the specified OID. The search is recursively applied
     * to itself and its children.
     *
     * @param oid oid
     * @return MibNode found MibNode or null if not found.
     */
    public MibNode searchByOID(Oid oid)
    {
        return searchByOIDRecursive(this, oid, false);
    }

    /**
     * Depth-first pre-order search: the node itself, then its subtree, then its later siblings.
     * The flag is false only for the starting node, so the search stays inside that node's subtree
     * and never moves on to its siblings. Siblings are reached by recursion rather than a loop, so
     * stack depth grows with the number of siblings as well as with tree depth.
     */
    MibNode searchByOIDRecursive(MibNode n, Oid oid, boolean bool)
    {
        if (n.getOID().equals(oid))
        {
            return n;
        }
        else
        {
            MibNode ret = null;
            if (n._firstChild != null)
            {
                ret = searchByOIDRecursive((MibNode) n._firstChild, oid, true);
                if (ret != null)
                {
                    return ret;
                }
            }
            if (bool)
            {
                if (n._nextSibling != null)
                {
                    ret = searchByOIDRecursive((MibNode) n._nextSibling, oid,
                          true);
                    return ret == null ? null : ret;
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
    }

    /**
     * Returns the first node in pre-order within this subtree whose name equals the given one,
     * ignoring case.
     */
    public MibNode searchIgnoreCase(String name)
    {
        return searchIgnoreCase(this, name, false);
    }

    private MibNode searchIgnoreCase(MibNode root, String name, boolean bool)
    {
        if (root.getName().toString().equalsIgnoreCase(name))
        {
            return root;
        }
        else
        {
            MibNode ret = null;
            if (root._firstChild != null)
            {
                ret = searchIgnoreCase((MibNode) root._firstChild, name, true);
                if (ret != null)
                {
                    return ret;
                }
            }
            if (bool)
            {
                if (root._nextSibling != null)
                {
                    ret = searchIgnoreCase((MibNode) root._nextSibling, name,
                          true);
                    return ret == null ? null : ret;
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
    }

    public MibNode searchIgnoreCase(String name, String parent)
    {
        return searchIgnoreCase(this, name, parent, false);
    }

    /**
     * Needs both the node's name and its parent's name to match, ignoring case; the starting node
     * can only match if it has a parent. A node whose name matches but whose parent name does not
     * is still searched below.
     */
    private MibNode searchIgnoreCase(MibNode root, String name, String parent,
          boolean bool)
    {
        if (root.getName().toString().equalsIgnoreCase(name))
        {
            MibNode p = (MibNode) root.getParent();
            if (p != null && p.getName().toString().equalsIgnoreCase(parent))
            {
                return root;
            }
        }

        MibNode ret = null;
        if (root._firstChild != null)
        {
            ret = searchIgnoreCase((MibNode) root._firstChild, name,
                  parent, true);
            if (ret != null)
            {
                return ret;
            }
        }
        if (bool)
        {
            if (root._nextSibling != null)
            {
                ret = searchIgnoreCase((MibNode) root._nextSibling, name, parent,
                      true);
                return ret == null ? null : ret;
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

    /**
     * An explicit module name takes precedence; otherwise the root's name is used.
     */
    public String getModuleName()
    {
        return this._moduleName != null ? _moduleName : getRoot().getName().
               toString();
    }
    public void setModuleName(String moduleName)
    {
        this._moduleName = moduleName;
    }
    /**
     * Reads the description stored on the root node.
     */
    public String getModuleIdentity()
    {
        MibNode root = (MibNode) getRoot();
        return root.getDescription();
    }
    /**
     * Builds a multi-line dump; the default value, notification objects, indices and augments
     * appear only when present, and the object and index lists are joined with ", ".
     */
    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Name: " + getName() + "\n");
        buf.append("OID: " + getOID() + "\n");
        buf.append("Full Name: " + getFullName() + "\n");
        buf.append("Syntax: " + _syntax + "\n");
        buf.append("Access: " + _access + "\n");
        buf.append("Status: " + _status + "\n");
        if (_defval != null)
        {
            buf.append("Defval:" + _defval + "\n");
        }
        buf.append("isIndexNode: " + isIndexNode() + "\n");

        buf.append("isV2Trap: " + isSnmpV2TrapNode() + "\n");
        if (isSnmpV2TrapNode() && ( (_objects != null) && (_objects.length > 0)))
        {
            String value = _objects[0];
            for (int i = 1; i < _objects.length; i++)
            {
                value += ", " + _objects[i];
            }
            buf.append("Objects: " + value + "\n");
        }

        if ( (_indices != null) && _indices.length > 0)
        {
            String value = _indices[0];
            for (int i = 1; i < _indices.length; i++)
            {
                value += ", " + _indices[i];
            }
            buf.append("Index: " + value + "\n");
        }
        
        if (_augments != null)
           buf.append("Augments: " + _augments + "\n");
        
        buf.append("Description: " + _description + "\n");
        return buf.toString();
    }

}
