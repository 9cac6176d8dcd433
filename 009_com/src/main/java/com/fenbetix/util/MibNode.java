package com.fenbetix.util;

import com.fenbetix.snmp.AsnCounter64;
import com.fenbetix.snmp.agent.Counter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.SnmpUnsignedInteger;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <tt>MibNode</tt> represents an oid node in MIB. It also defines constants
 * for different syntax types.
 */
public class MibNode extends AbstractMibNode
{
    /**
     * A fixed UID keeps serialized trees readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -68497944707546670L;
    
    /** Represents oid */
    public static final byte SYN_OID = 0;

    /** Represents octet string */
    public static final byte SYN_STRING = 1;

    /** Represents integer */
    public static final byte SYN_INTEGER = 2;

    /** Represents unsigned integer */
    public static final byte SYN_UNSIGNED = 3;

    /** Represents gauge */
    public static final byte SYN_GAUGE = 4;

    /** Represents counter */
    public static final byte SYN_COUNTER = 5;

    /** Represents counter64 */
    public static final byte SYN_COUNTER64 = 6;

    /** Represents timetick */
    public static final byte SYN_TIMETICKS = 7;

    /** Represents Ip address */
    public static final byte SYN_IPADDRESS = 8;

    /** Represents Bits */
    public static final byte SYN_BITS = 9;

    /** Represents Opaque */
    public static final byte SYN_OPAQUE = 10;
    
    
    byte          _nodeType;

    Oid         _oid = new Oid();
    String _stroid = "";
    String _description;
    String _access;
    String _defval;
    String _units;
    String _status;
    String[] _objects;
    String[] _objectsOIDs;

    byte      _realSyntaxType;
    SyntaxType _syntax;
    Oid         _rowStatusOID;

    boolean _isEntryStatus = false;
    boolean         _isTableNode = false;
    String[]         _tableIndices = null;
    String[]    _indices = null;
    private boolean _isImplied;
    boolean _isUnknown = false;

    String     _augments;
    String     _augmentsTable;
    private String _moduleName;
    
    /**
     * Constructs a new MibNode with the given name.
     */
    public MibNode(Comparable name)
    {
        super(name);
    }
    
    /**
     * Constructs a new MibNode with the given name and parent.
     */
    public MibNode(Comparable name, AbstractMibNode parent)
    {
        super(name, parent);
    }
    
    

    @Override
    AbstractMibNode newInstance(Comparable name, AbstractMibNode parent)
    {
        return new MibNode(name, parent);
    }

    @Override
    AbstractMibNode copy()
    {
        // The copy gets a null parent and no children. Only the node's own fields are carried
        // over.
        MibNode copy = new MibNode(this.getName(), null);
        shallowCopy(this, copy);
        return copy;
    }

    /**
     * Returns type of the node.
     *
     * @return the type of the node
     */
    public byte getNodeType()
    {
        return _nodeType;
    }

    void setNodeType(byte type)
    {
        _nodeType = type;
    }

    /**
     * Returns the OID of the node.
     *
     * @return the OID of the node
     */
    public Oid getOID()
    {
        // A copy is returned, so callers cannot change this node's OID through the result.
        return new Oid(_oid);
    }

    /**
     * Sets the OID of the node.
     *
     * @param oid OID of the node
     */
    public void setOID(String oid)
    {
        setOID(new Oid(oid));
    }

    /**
     * Sets the OID of the node.
     *
     * @param oid OID of the node
     */
    public void setOID(Oid oid)
    {
        // The reference is stored without copying, so later changes to the passed Oid show up in
        // this node.
        _oid = oid;
    }

    /**
     * Returns the full name of the node.
     *
     * @return the full name of the node
     */
    public String getFullName()
    {
        return _stroid;
    }

    /**
     * Sets the full name of the node.
     */
    public void setFullName(String fullname)
    {
        _stroid = fullname;
    }

    /**
     * Returns the description of the node.
     *
     * @return the description of the node
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * Sets the description of the node.
     */
    public void setDescription(String description)
    {
        this._description = description;
    }

    /**
     * Returns the access permission of the node.
     *
     * @return the access permission of the node
     */
    public String getAccess()
    {
        return _access;
    }

    /**
     * Sets the access permission of the node.
     */
    public void setAccess(String access)
    {
        _access = access;
    }

    /**
     * Returns the default value of the node.
     *
     * @return the default value of the node, or null if it doesn't have a default value
     */
    public String getDefVal()
    {
        return _defval;
    }

    /**
     * Sets the default value of the node.
     */
    public void setDefVal(String defval)
    {
        _defval = defval;
    }

    /**
     * Returns the units of the node.
     *
     * @return the units of the node, or null if it doesn't have a unit
     */
    public String getUnits()
    {
        return _units;
    }

    /**
     * Sets the units of the node.
     */
    public void setUnits(String units)
    {
        _units = units;
    }

    /**
     * Returns the status of the node.
     *
     * @return the status of the node
     */
    public String getStatus()
    {
        return _status;
    }

    /**
     * Sets the status of the node.
     */
    public void setStatus(String status)
    {
        _status = status;
    }

    
    /**
     * Returns <CODE>true</CODE> if this node is a table node.
     * @return <CODE>true</CODE> if this node is a table node.
     */
    public boolean isTableNode()
    {
        return _isTableNode;
    }

    /**
     * Sets the indicator whether this node is a table node.
     */
    public void setTableNode(boolean isTable)
    {
        _isTableNode = isTable;
    }

    /**
     * Returns wether it's the table entry node, in other words, wether its parent
     * is a table node.
     *
     * @return wether this node is a table entry node
     */
    public boolean isTableEntryNode()
    {
        // The cast assumes every parent in this tree is a MibNode.
        MibNode parent = (MibNode)getParent();
        if (parent == null)
            return false;
        else
            return parent.isTableNode();
    }

    /**
     * Returns wether this node is a group node.
     *
     * @return <CODE>true</CODE> if this node is a group node
     */
    public boolean isGroupNode()
    {
        // A group is an interior node that is not part of a table and has at least one leaf child.
        // A node whose children are all interior nodes is not a group.
        if(isLeaf())
            return false;
        if(isTableEntryNode())
            return false;
        if(isTableColumnNode())
            return false;
        for (AbstractMibNode child = this.getFirstChild(); child != null;
                child = child.getNextSibling())
        {
            if (child.isLeaf())
                return true;
        }
        return false;
    }

    /**
     * Returns wether this node is a column node, in other words, wether this node
     * belongs to a table.
     *
     * @return <CODE>true</CODE> if this node belongs to a table.
     */
    public boolean isTableColumnNode()
    {
        // A column is two levels below the table (table, then entry, then column), so the test is
        // on the grandparent and not the parent.
        MibNode p = (MibNode)getParent();
        if (p == null)
            return false;
        p = (MibNode)p.getParent();
        if (p == null)
            return false;
        return p.isTableNode();
    }

    /**
     * Returns wether this node is a leaf node whose parent is a table node.
     *
     * @return <CODE>true</CODE> if this node is a leaf node whose parent is a table node.
     */
    public boolean isTableLeafNode()
    {
        if(isLeaf())
        {
            for(int i = 0; i < 3; i++)
            {   
                MibNode p = (MibNode)getParent();
                if(p ==  null)
                    break;
                else if(p.isTableNode())
                    return true;
            }   
        }
        return false;
    }

    /**
     * Returns wether this node is an index node of a table, in other words,
     * wether this node belongs to a table and is an index column node.
     *
     * @return <CODE>true</CODE> if this node is an index node.
     */
    public boolean isIndexNode()
    {
        if (!isTableColumnNode()) // Not table column node.
            return false;
        
        AbstractMibNode parent = this.getParent();
        if(parent == null)
            return false;
        
        // The grandparent is the table, and its _tableIndices lists the index column names. The
        // match is by compareTo on the node name, which is case-sensitive.
        MibNode mibTable = (MibNode)parent.getParent();
        
        if(mibTable._tableIndices == null)
            return false;

        if(_name != null)
        {
            for(int i = 0; i < mibTable._tableIndices.length; i++)
            {
                if(_name.compareTo(mibTable._tableIndices[i]) == 0)
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns wether this node is a scalar node, in other words, a leaf node of
     * node type 1 that doesn't belong to any table.
     *
     * @return <CODE>true</CODE> if this node is a scalar node.
     */
    public boolean isScalarNode()
    {
        // This also requires _nodeType to be 1 and the node not to be a table. Scalars are the
        // only nodes that get ".0" in normalizeTreeNodeNames.
        if (isLeaf() && !isTableColumnNode() && !isTableLeafNode()
            && _nodeType == 1 && !isTableNode())
        {
            MibNode parent = (MibNode)getParent();
            return parent == null || !parent.isTableNode();
        }
        return false;
    }

    /**
     * Returns syntax of the node.
     *
     * @return syntax of the node, an instance of {@link SyntaxType}
     */
    public SyntaxType getSyntax()
    {
        return _syntax;
    }

    /**
     * Sets syntax of the node.
     */
    public void setSyntax(SyntaxType syntax)
    {
        _syntax = syntax;
    }

    /**
     * Returns the syntax type of the node.
     *
     * @return syntax type of the node, or null if the node has no syntax
     */
    public String getSyntaxType()
    {
        if (_syntax == null)
            return null;
        return _syntax._type;
    }

    /**
     * Returns the byte value of the syntax type of the node.
     *
     * @return byte value of the syntax type of the node
     */
    public byte getRealSyntaxType()
    {
        return _realSyntaxType;
    }

    /**
     * Sets the real syntax type of the node.
     */
    public void setRealSyntaxType(byte real)
    {
        _realSyntaxType = real;
    }

    /**
     * Returns indices of the node.
     */
    public String[] getIndice()
    {
        return _indices;
    }

    /**
     * Sets the indices of the node.
     */
    public void setIndice(String[] index)
    {
        _indices = index;
    }

    /**
     * Returns indices of the table.
     */
    public String[] getTableIndice()
    {
        return _tableIndices;
    }

    /**
     * Sets indices of the table.
     */
    public void setTableIndice(String[] index)
    {
        _tableIndices = index;
    }

    /**
     * Returns the object that will be in OBJECTS field if it's a v2trap object.
     */
    public String[] getObjects()
    {
        return _objects;
    }

    /**
     * Sets objects of the trap.
     */
    public void setObjects(String[] obj)
    {
        _objects = obj;
    }

    /**
     * Returns the OIDs of the objects of the trap.
     */
    public String[] getObjectsOIDs()
    {
        return _objectsOIDs;
    }

    /**
     * Sets the OIDs of objects of the trap.
     */
    public void setObjectsOIDs(String[] oids)
    {
        _objectsOIDs = oids;
    }

    /**
     * Copies an instance into another, only the fields within this node (there is no
     * links to children and parent).
     */
    public static void shallowCopy(MibNode src, MibNode dest)
    {
        dest._nodeType           = src._nodeType;
        dest._oid        = cloneOID(src._oid);
        dest._stroid         = StringUtil.cloneString(src._stroid);
        dest._description = StringUtil.cloneString(src._description);
        dest._access   = StringUtil.cloneString(src._access);
        // The SyntaxType instance is shared, so a change made through one node's syntax is seen by
        // the other node too. Array fields get new arrays, and the OIDs go through cloneOID.
        dest._syntax           = src._syntax;
        dest._status         = src._status;
        dest._units = src._units;
        dest._realSyntaxType = src._realSyntaxType;
        dest._defval = src._defval;
        
        if(src._objects != null)
        {
            dest._objects = new String[src._objects.length];
            for(int i = 0; i < dest._objects.length; i++)
                dest._objects[i] = StringUtil.cloneString(src._objects[i]);
        }
        if(src._objectsOIDs != null)
        {
            dest._objectsOIDs = new String[src._objectsOIDs.length];
            for(int i = 0; i < dest._objectsOIDs.length; i++)
                dest._objectsOIDs[i] = StringUtil.cloneString(src._objectsOIDs[i]);
        }
        if(src._tableIndices != null)
        {
            dest._tableIndices = new String[src._tableIndices.length];
            for(int i = 0; i < dest._tableIndices.length; i++)
                dest._tableIndices[i] = StringUtil.cloneString(src._tableIndices[i]);
        }
        if(src._indices != null)
        {
            dest._indices = new String[src._indices.length];
            for(int i = 0; i < dest._indices.length; i++)
                dest._indices[i] = StringUtil.cloneString(src._indices[i]);
        }
        // cloneOID passes null through, so a node without a rowStatus OID stays without one in the
        // copy.
        dest._rowStatusOID = cloneOID(src._rowStatusOID);
        dest._isEntryStatus = src._isEntryStatus;
        dest._isTableNode = src._isTableNode;
        dest._isImplied = src._isImplied;
        dest._augments = StringUtil.cloneString(src._augments);
        dest._augmentsTable = StringUtil.cloneString(src._augmentsTable);
    }
    private static Oid cloneOID(Oid oid)
    {
        return oid == null ? null : new Oid(oid);
    }

    /**
     * Normalizes names of the nodes in the tree. If a node is a scalar node,
     * appends ".0" to its OID and full name.
     *
     * @param node tree node to normalize names
     */
    public static void normalizeTreeNodeNames(MibNode node)
    {
        normalizeTreeNodeNames(node, new Hashtable());
    }

    private static void normalizeTreeNodeNames(MibNode node, Hashtable nodes)
    {
        // A single Hashtable is passed through the whole recursion, so each new name is chosen
        // against every node visited before it in this preorder walk.
        node.setName(MiscUtil.getNewName((String)node.getName(), nodes));

        if (node.isScalarNode())
        {
            // This changes the Oid object in place. setOID(Oid) keeps the caller's reference, so
            // that object also gains the ".0". A second normalization of the same tree appends
            // ".0" again.
            node._oid.append(".0");
            node._stroid += ".0";
        }

        MibNode child = (MibNode)node.getFirstChild();
        while (child != null)
        {
            normalizeTreeNodeNames(child, nodes);
            child = (MibNode)child.getNextSibling();
        }
    }

    /**
     * Finds the child node by the given OID.
     *
     * @param oid OID of the child node
     *
     * @return <CODE>MibNode</CODE> with the given OID, or null if not found.
     */
    public MibNode findChildNode(String oid)
    {
        return findChildNode(new Oid(oid));
    }

    /**
     * Finds the child node by the given OID.
     *
     * @param oid OID of the child node
     *
     * @return <CODE>MibNode</CODE> with the given OID, or null if not found.
     */
    public MibNode findChildNode(Oid oid)
    {
        // The key is oid cut to this node's length plus one arc, so an OID deeper in a child's
        // subtree still selects that child. With this node at 1.3.6 and oid 1.3.6.1.2.1, the key
        // is 1.3.6.1.
        Oid foid = oid.suboid(0, _oid.getLength() + 1);
        MibNode child = (MibNode)getFirstChild();
        while (child != null)
        {
            if (foid.equals(child._oid))
                return child;
            child = (MibNode)child.getNextSibling();
        }
        return null;
    }

    MibNode findNodeInFirstChildSubtree(Oid oid)
    {
        Oid foid = oid.suboid(0, _oid.getLength() + 2);
        MibNode grandchild = (MibNode)getFirstChild().getFirstChild();
        while (grandchild != null)
        {
            if (foid.equals(grandchild._oid))
                return grandchild;
            grandchild = (MibNode)grandchild.getNextSibling();
        }
        return null;
    }

    /**
     * Converts byte syntax type and an String value to accurate SnmpObject type.
     *
     * @param syntax byte syntax type, one of following values:
     * <UL>
     * <LI>SYN_STRING</LI>
     * <LI>SYN_INTEGER</LI>
     * <LI>SYN_UNSIGNED</LI>
     * <LI>SYN_GAUGE</LI>
     * <LI>SYN_COUNTER</LI>
     * <LI>SYN_COUNTER64</LI>
     * <LI>SYN_TIMETICKS</LI>
     * <LI>SYN_IPADDRESS</LI>
     * <LI>SYN_BITS</LI>
     * <LI>SYN_OPAQUE</LI>
     * <LI>SYN_OID</LI>
     * </UL>
     * @param value String value
     *
     * @return SnmpValue of the corresponding type, or null if the syntax type is unknown.
     */
    public static SnmpValue toSnmpObject(byte syntax, String value)
    {
        // Each SYN_* constant selects exactly one value class, so the constants must stay
        // distinct. Any byte outside them gives null instead of throwing.
        switch(syntax)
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
            return new Counter32(value);

        case SYN_COUNTER64:
            return new AsnCounter64(value);

        case SYN_TIMETICKS:
            return new TimeTicks(value);

        case SYN_IPADDRESS:
            return new IpAddress(value);

        case SYN_OPAQUE:
            // Opaque values are built from the bytes of the string. Bits values are built from the
            // string itself through setValue.
            return new OpaqueValue(StringUtil.toBytes(value));

        case SYN_BITS:
            OpaqueValue op =  new OpaqueValue();
            op.setValue(value);
            return op;

        default:
            return null;
        }
    }

    /**
     * Returns the OID of rowStatus object.
     */
    public Oid getRowStatusOID()
    {
        return _rowStatusOID;
    }

    /**
     * Sets the OID of rowStatus object.
     *
     * @param oid OID of the rowStatus object
     */
    public void setRowStatusOID(Oid oid)
    {
        _rowStatusOID = oid;
    }

    /**
     * Returns <CODE>true</CODE> if this table has a rowStatus object.
     */
    public boolean isDynamicTable()
    {
        // A table counts as dynamic exactly when a rowStatus OID has been set. A null OID means
        // static.
        return _rowStatusOID != null;
    }

    /**
     * Returns <CODE>true</CODE> if the node is rowStatus object.
     */
    public boolean isEntryStatus()
    {
        return _isEntryStatus;
    }

    /**
     * Sets the indicator whether this node is a rowStatus object.
     *
     * @param isEntryStatus <CODE>true</CODE> if this node is rowStatus object.
     */
    public void setEntryStatus(boolean isEntryStatus)
    {
        this._isEntryStatus = isEntryStatus;
    }

    /**
     * Returns the augments variable of AUGMENTS clause.
     */
    public String getAugments()
    {
        return _augments;
    }

    /**
     * Sets the augments variable of AUGMENTS clause.
     */
    public void setAugments(String augments)
    {
        _augments = augments;
    }

    /**
     * Returns the augmentsTable variable of AUGMENTS clause.
     */
    public String getAugmentsTable()
    {
        if (_augmentsTable == null)
            return null;
        if (_root == null)
            return null;
        // _augmentsTable names a node that is looked up from the root. The result is the name of
        // that node's parent, not the name that was stored.
        AbstractMibNode node = _root.search(_augmentsTable);
        return node == null? null : node.getParent().getName().toString();
    }

    /**
     * Sets the augmentsTable variable of AUGMENTS clause.
     */
    public void setAugmentsTable(String augmentsTable)
    {
        _augmentsTable = augmentsTable;
    }

    /**
     * Returns <CODE>true</CODE> if the node is part of IMPLIED index.
     */
    public boolean isImplied()
    {
        return _isImplied;
    }

    /**
     * Sets the indicator whether this node is part of IMPLIED index.
     *
     * @param isImplied <CODE>true</CODE> if it's part of IMPLIED index.
     */
    public void setImplied(boolean isImplied)
    {
        _isImplied = isImplied;
    }

    /**
     * Gets all the trap nodes under the given module node.
     *
     * @return trap nodes under module
     */
    public Vector getTrapNodes()
    {
        // The root is cast to TrapTreeNode, so this throws ClassCastException when the tree's root
        // is any other kind of node.
        return ((TrapTreeNode)getRoot())._trapNodes;
    }

    /**
     * Returns <CODE>true</CODE> if this node is a v2 trap node.
     */
    public boolean isSnmpV2TrapNode()
    {
        // Nodes of type 3 are treated as v2 traps. The same test decides whether toString prints
        // OBJECTS.
        return _nodeType == 3;
    }

    /**
     * Search the node within the module by the given OID.
     *
     * @param oid OID of the node to search
     *
     * @return MibNode that has the given OID, or null
     */
    public MibNode searchByOID(Oid oid)
    {
        return searchSubtreeByOID(this, oid, false);
    }

    /**
     * This is a depth-first preorder search. Siblings are followed only below the starting node,
     * so the start node's own siblings are never searched. getOID() makes a new copy on every
     * visit.
     */
    MibNode searchSubtreeByOID(MibNode node, Oid oid, boolean isySearchSiblings)
    {
        if (node.getOID().equals(oid))
            return node;
        else
        {
            MibNode hit = null;
            if(node._firstChild != null)
                hit = searchSubtreeByOID((MibNode)node._firstChild, oid, true);
            if (hit != null)
                return hit;
            else if (isySearchSiblings)
            {
                if(node._nextSibling == null)
                    return null;
                hit = searchSubtreeByOID((MibNode)node._nextSibling, oid, true);
                return hit == null ? null : hit;
            }
            else
                return null;
        }
    }

    /**
     * Search the node by the given id, ignore case.
     *
     * @param nodeid String
     *
     * @return MibNode that's id is the specified one, or null
     */
    public MibNode searchIgnoreCase(String nodeid)
    {
        return searchIgnoreCase(this, nodeid, false);
    }

    /**
     * Search node by the given id, ignore case.
     *
     * @param node node to start the search from
     * @param nodeid String
     *
     * @return MibNode
     */
    private MibNode searchIgnoreCase(MibNode node, String nodeid, boolean isySearchSiblings)
    {
        // Same traversal as searchSubtreeByOID: preorder, with the starting node's siblings
        // excluded. The first case-insensitive match wins.
        if (node.getName().toString().equalsIgnoreCase(nodeid))
            return node;
        MibNode hit = null;
        if(node._firstChild != null)
            hit = searchIgnoreCase((MibNode)node._firstChild, nodeid, true);
        if (hit != null)
            return hit;
        else if (isySearchSiblings)
        {
            if(node._nextSibling == null)
                return null;
            hit = searchIgnoreCase((MibNode)node._nextSibling, nodeid, true);
            return hit == null ? null : hit;
        }
        else
            return null;
    }

    /**
     * Search node by the given id, ignore case.
     *
     * @param nodeid String
     * @param parentid String
     *
     * @return MibNode
     */
    public MibNode searchIgnoreCase(String nodeid, String parentid)
    {
        return searchIgnoreCase(this, nodeid, parentid, false);
    }

    /**
     * Search node by the given id, ignore case.
     *
     * @param node node to start the search from
     * @param nodeid String
     * @param parentid String
     *
     * @return MibNode
     */
    private MibNode searchIgnoreCase(MibNode node, String nodeid, String parentid,
            boolean isySearchSiblings)
    {
        if (node.getName().toString().equalsIgnoreCase(nodeid))
        {
            MibNode p = (MibNode)node.getParent();
            // A name match alone is not enough: the node's parent must exist and match parentid,
            // so the node the search starts from can match only if it has a parent.
            if (p != null && p.getName().toString().equalsIgnoreCase(parentid))
                return node;
        }

        MibNode hit = null;
        if(node._firstChild != null)
            hit = searchIgnoreCase((MibNode)node._firstChild, nodeid, parentid, true);
        if (hit != null)
            return hit;
        else if (isySearchSiblings)
        {
            if(node._nextSibling == null)
                return null;
            hit = searchIgnoreCase((MibNode)node._nextSibling, nodeid, parentid, true);
            return hit == null ? null : hit;
        }
        else
            return null;
    }

    /**
     * Returns the module name which the node belongs to.
     */
    public String getModuleName()
    {
        // An explicitly set module name takes precedence. Otherwise the name of the tree's root is
        // used.
        return _moduleName != null ? _moduleName : getRoot().getName().toString();
    }

    /**
     * Sets the module name which the node belongs to.
     */
    public void setModuleName(String name)
    {
        _moduleName = name;
    }

    /**
     * Returns the module identity description.
     * @return module identity description. <tt>null</tt> may be returned, if the description was not set.
     */
    public String getModuleIdentity()
    {
        // The module identity text is taken to be the root node's description, so it is null when
        // the root has none.
        return ((MibNode)getRoot()).getDescription();
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("Name: ").append(getName()).append("\n");
        buf.append("OID: ").append(getOID()).append("\n");
        buf.append("Full Name: ").append(getFullName()).append("\n");
        buf.append("Syntax: ").append(_syntax).append("\n");
        buf.append("Access: ").append(_access).append("\n");
        buf.append("Status: ").append(_status).append("\n");
        if (_defval != null)
            buf.append("Defval:").append(_defval).append("\n");

        // isIndexNode walks up to the grandparent, so this line is evaluated on every call.
        buf.append("isIndexNode: ").append(this.isIndexNode()).append("\n");
        buf.append("isV2Trap: ").append(this.isSnmpV2TrapNode()).append("\n");

        // Objects are listed only for v2 trap nodes, and are joined with ", ".
        if (isSnmpV2TrapNode() && _objects != null && _objects.length > 0)
        {
            String sb = _objects[0];
            for (int i = 1; i < _objects.length; i++)
                sb += ", " + _objects[i];
            buf.append("Objects: ").append(sb).append("\n");
        }

        if (_indices != null && _indices.length > 0)
        {
            String sb = _indices[0];
            for (int i = 1; i < _indices.length; i++)
                sb += ", " + _indices[i];
            buf.append("Index: ").append(sb).append("\n");
        }

        if (_augments != null)
            buf.append("Augments: ").append(_augments).append("\n");

        buf.append("Description: ").append(_description).append("\n");

        return buf.toString();
    }
}
