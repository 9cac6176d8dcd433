package com.fenbetix.util;

import com.fenbetix.snmp.BitStringValue;
import com.fenbetix.snmp.Counter32;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.Integer32;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpCounter64;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.UnsignedInteger;
import java.util.Hashtable;
import java.util.Vector;

/**
 * MibNode represents an object in MIB. Usually a node contains the following
 * information:
 * <ul>
 * <li>name</li>
 * <li>OID</li>
 * <li>full name</li>
 * <li>syntax: Integer, String, etc.</li>
 * <li>access: read-write, read-only,etc.</li>
 * <li>description</li>
 * </ul>
 */
public class MibNode extends MibNodeBase
{
    private static final long serialVersionUID = -68497944707546670L;

    /**
     * Node with OID type
     */
    public static final byte SYN_OID = 0;


    /**
     *Node with String type
     */
    public static final byte SYN_STRING = 1;

    /**
     *Node with Integer type
     */
    public static final byte SYN_INTEGER = 2;

    /**
     *Node with Unsigned Integer type
     */
    public static final byte SYN_UNSIGNED = 3;

    /**
     *Node with Gauge type
     */
    public static final byte SYN_GAUGE = 4;

    /**
     *Node with Counter type
     */
    public static final byte SYN_COUNTER = 5;

    /**
     *Node with Counter64 type
     */
    public static final byte SYN_COUNTER64 = 6;

    /**
     *Node with Ticks type
     */
    public static final byte SYN_TIMETICKS = 7;

    /**
     *Node with IP address type
     */
    public static final byte SYN_IPADDRESS = 8;

    /**
     *Node with BITS type
     */
    public static final byte SYN_BITS = 9;

    /**
     *Node with Opaque type
     */
    public static final byte SYN_OPAQUE = 10;

    /**
     * Node type
     */
    byte _nodeType;
    
    /**
     * Node OID
     */
    Oid _oid = new Oid();
    
    /**
     * Full name of the node
     */
    String _stroid = "";
    
    /**
     * Node description
     */
    String _description;
    /**
     * Node access flag
     */
    String _access;
    /**
     * Node default value definition
     */
    String _defval;
    /**
     * Unit of the node value if specified in MIB
     */
    String _units;

    /**
     * Status of the object: current, deprecated or obsolete
     */
    String _status;

    /**
     * Objects included in a SNMPv2 trap
     */
    String[] _objects;
    
    /**
     * OIDs of the objects included in a SNMPv2 trap
     */
    String[] _objectsOIDs;

    /**
     * Real syntax MIB type of the node (one of the SYN_* constants).
     */
    byte _realSyntaxType;

    /**
     * Object syntax associated with the node. It can be null if no related
     * syntax definition is found in the MIB
     */
    MibSyntax _syntax;

    /**
     * OID of the row status object
     */
    Oid _rowStatusOID;

    /**
     * Flag indicating whether this is a table row status node
     */
    boolean _isEntryStatus = false;
    
    /**
     * Flag indicating whether this is a table node
     */
    boolean _isTableNode = false;
    
    /**
     * Table indices defined in INDEX clause
     */
    String _tableIndices[] = null;
    
    /**
     * Indices of this node
     */
    String[] _indices = null;
    
    /**
     * Flag indicating whether this table uses implied indices
     */
    private boolean _isImplied;

    /**
     * Flag indicating that the name of the node is not known
     */
    boolean _isUnknown = false;

    /**
     * Augmented Table
     */
    String _augments;

    /**
     * The augmenting table
     */
    String _augmentsTable;
    
    /**
     * Mib module name
     */
    private String _moduleName;

    /**
     * Creates a node object.
     * 
     * @param name
     *            node name
     */
    public MibNode(Comparable name)
    {
        super(name);
    }

    /**
     * Creates a node object.
     * 
     * @param name
     *            node name
     * @param root
     *            root tree to which this node belongs
     */
    public MibNode(Comparable name, MibNodeBase root)
    {
        super(name, root);
    }

    @Override
    MibNodeBase newInstance(Comparable name, MibNodeBase root)
    {
        return new MibNode(name, root);
    }

    @Override
    MibNodeBase copyNode()
    {
        // The copy is created with a null root, and shallowCopy fills in the rest of its fields.
        MibNode node = new MibNode(this.getName(), null);
        shallowCopy(this, node);
        return node;
    }

    /**
     * Returns node type.
     *
     * @return node type
     */
    public byte getNodeType()
    {
        return _nodeType;
    }

    /**
     * Sets node type.
     *
     * @param type -
     *            node type
     */
    void setNodeType(byte type)
    {
        this._nodeType = type;
    }

    /**
     * Gets the node OID.
     *
     * @return node OID(a copy of it)
     */
    public Oid getOID()
    {
        // A copy is returned so that callers cannot change this node's OID. setOID, in contrast,
        // stores the given object itself.
        return new Oid(_oid);
    }

    /**
     * Sets the node OID.
     *
     * @param oid
     *            node OID in string format
     */
    public void setOID(String oid)
    {
        // The string is parsed into a new Oid, which is then stored.
        setOID(new Oid(oid));
    }

    /**
     * Sets the object OID.
     *
     * @param oid
     *            node OID
     */
    public void setOID(Oid oid)
    {
        // The given Oid is kept as is rather than copied, so later changes to it by the caller
        // affect this node.
        this._oid = oid;
    }

    /**
     * Gets the full object name.
     *
     * @return full name of the object
     */
    public String getFullName()
    {
        return _stroid;
    }

    /**
     * Sets full name of the object.
     *
     * @param fullname -
     *            full name of the object
     */
    public void setFullName(String fullname)
    {
        this._stroid = fullname;
    }

    /**
     * Returns the description of the object.
     *
     * @return object description
     */
    public String getDescription()
    {
        return _description;
    }

    /**
     * Sets the description of the object.
     *
     * @param description -
     *            the description of the object
     */
    public void setDescription(String description)
    {
        this._description = description;
    }

    /**
     * Returns the access flag of the object.
     *
     * @return object access
     */
    public String getAccess()
    {
        return _access;
    }


    /**
     * Sets the access flag of the object.
     *
     * @param access -
     *            the access flag of the object
     */
    public void setAccess(String access)
    {
        this._access = access;
    }

    /**
     * Returns the default value of the node specified in mib definition.
     *
     * @return default value of the node
     */
    public String getDefVal()
    {
        return _defval;
    }

    /**
     * Sets the default value of the node specified in mib definition.
     *
     * @param defval -
     *            the default value of the node
     */
    public void setDefVal(String defval)
    {
        this._defval = defval;
    }

    /**
     * Gets the units of the node value
     *
     * @return the units of the node value
     */
    public String getUnits()
    {
        return _units;
    }


    /**
     * Sets the units of the node value
     *
     * @param units - the units of the node value (specified in mib)
     */

    public void setUnits(String units)
    {
        this._units = units;
    }

    /**
     * Returns object status. Should be one of the following three values:
     * <ul>
     * <li>current
     * <li>deprecated
     * <li>obsolete
     * </ul>
     *
     * @return object status
     */
    public String getStatus()
    {
        return _status;
    }

    /**
     * Sets object status.
     *
     * @param status
     *            the status of the object
     */
    public void setStatus(String status)
    {
        this._status = status;
    }

    /**
     * Indicates whether this object is a table node.
     *
     * @return true if this object is a table node
     */
    public boolean isTableNode()
    {
        return _isTableNode;
    }

    /**
     * Sets the flag indicating whether this object is a table node.
     *
     * @param istable
     *            the flag indicating whether this object is a table node
     */
    public void setTableNode(boolean istable)
    {
        this._isTableNode = istable;
    }

    /**
     * Checks whether the node is an entry table node.
     *
     * @return true: the node is an entry table node
     */
    public boolean isTableEntryNode()
    {
        // An entry node is a node whose direct parent is a table node. A node with no parent gives
        // false.
        int[] version = MibBrowserUtil.getAccessFlags();
    	
    	MibNode parentNode = (MibNode)getParent();
    	
    	if (version == null)
    	{
    		if (parentNode == null)  
    		return false;
    	}
    	
    	return parentNode.isTableNode();
    }
    

    /**
     * Checks whether the node is a group node: a node that is neither a leaf
     * nor part of a table and has at least one leaf child.
     *
     * @return true: the node is a group node.
     */
    public boolean isGroupNode()
    {
    	// A group node is not a leaf, not a table entry and not a table column, and it has at
    	// least one leaf child. Each exclusion is checked in that order before the children are
    	// scanned.
    	MibNodeBase child = null;
    	MibNodeBase parentNode = this;
    	
    	int[] version = MibBrowserUtil.getAccessFlags();
    	boolean isParentTable = isLeaf();
    	
        if (version == null)
        {
        	if (isParentTable)
        		return false;
        	
        	isParentTable = isTableEntryNode();
        }
        
    	if (version == null)
    	{
        	if (isParentTable)
        		return false;
            
        	isParentTable = ((MibNode)parentNode).isTableColumnNode();
        }
            
    	if (isParentTable)
    		return false;
        
    	child = getFirstChild();
    	
        while (true)	// iterate the children of group node
        {
        	// Reaching the end of the children without finding a leaf means the node is not a
        	// group. A node with no children gives false.
        	if (child == null)
        	{
        		if (version == null)
        			return false;
        	}
        	else
        	{
        		if (version != null)
        			continue;
        		
            	if (child.isLeaf())
                	return true;
        	}
            	                
        	child = child.getNextSibling();
        }
    }
    
    /**
     * Indicates whether this object is a table column node.
     *
     * @return true if this object is a table column node
     */
    public boolean isTableColumnNode()
    {
    	// A column is a node whose grandparent (column, then entry, then table) is a table node. A
    	// node with no parent or no grandparent is never a column.
    	MibNodeBase parent = getParent();
    	
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	if (version == null)
    	{
    		if (parent == null)
    			return false;
    		
    		parent = getParent().getParent();
    	}
    	
    	MibNode entry = (MibNode) parent;
    	
    	if (version == null)
    	{
    		if (entry == null)
    			return false;
    	}	
    	
    	boolean isTable = entry.isTableNode();
    	
    	if (version != null)
    		return isTable;
    	
    	if (isTable)
    		return true;
    	
    	return false;    	
    }
    
    /**
     * Check whether the node is a leaf node in a table.
     *
     * @return true: it is a leaf node in a table; false otherwise
     */
    public boolean isTableLeafNode()
    {
        // Gives true only for a leaf whose direct parent is a table node. A parentless leaf and
        // every non-leaf give false.
        int[] version = MibBrowserUtil.getAccessFlags();
    	
    	boolean isLeaf = isLeaf();
    	
    	if (version == null)
    	{
    		if (isLeaf)
    		{
    			for (int i = 0; i < 3; i++)    // check whether the parent is a table node
    			{
    				MibNode parent = ((MibNode)getParent());
    				
    				if (version == null)
    				{
    					if (parent == null)
    						break;
    				}
    				
    				boolean isTable = parent.isTableNode();
    				
    				if (version != null)
    					return isTable;
    				
    				if (isTable)
    					return true;
    				
    				if (version == null)
    					continue;
    			}
    		}
    		isLeaf = false;
    	}
    	return isLeaf;
    }

    /**
     * Checks whether this table column is one of the indices of its table.
     *
     * @return true if this node is an index column
     */

    public boolean isIndexNode()
    {
        // A column is an index only when it sits under an entry whose parent is the table node.
        // The column's own name must exactly match one of the table's INDEX names (compareTo ==
        // 0).
        int[] version = MibBrowserUtil.getAccessFlags();
        MibNodeBase node = this;
        
        if (version == null)
        {
        	if (!((MibNode)node).isTableColumnNode()) 
        		return false;  
        	
        	node = getParent();
        }
        
        MibNodeBase parent = node;
        
        if (version == null)
        {
        	if (parent == null)
        		return false;
        	
        	// The grandparent of this node is the table node that holds _tableIndices. The entry
        	// node between them holds none.
        	parent = node.getParent();
        }

        MibNode columnObj = (MibNode) parent;
        Comparable column = columnObj;
        
        if (version == null)
        {
        	// A table without an INDEX clause has no index columns.
        	if (columnObj._tableIndices == null)       // table has no indices
        		return false; 	
        	
            column = _name;
        }
        
        int result;
        
        if (column != null)
        {
            for (int i = 0; i < columnObj._tableIndices.length; i++)
            {
    			result = _name.compareTo(columnObj._tableIndices[i]);
    			
    			if (version != null)
    	               return  (result & 1) != 0;    			
                
                if (result == 0)
                	return true; 
            }	
        }

    	return false;
    }

    /**
     * Checks whether the object is a scalar object.
     *
     * @return true if the object is a scalar object
     */
    public boolean isScalarNode()
    {
       // A scalar is a leaf that is neither a table column nor a table leaf. Its _nodeType must
       // equal 1, it must not be a table node itself, and its parent must not be a table node. A
       // node with no parent counts as a scalar.
       int[] version = MibBrowserUtil.getAccessFlags();
    	
    	boolean isLeaf = isLeaf();
    	
    	if (version == null)
    	{
    		if (isLeaf)
    		{
    			isLeaf = isTableColumnNode();
    			
    			if (!isLeaf)
    			{
    				isLeaf = isTableLeafNode();
    				
    				if (!isLeaf && _nodeType == 1 && !isTableNode())
    				{
    					MibNode parent = (MibNode) getParent();
    					
    					if (parent == null)
    						return true;
    					
    					return !parent.isTableNode();
    				}
    			}
    		}
    		isLeaf = false;
    	}
    	
    	return isLeaf;
    }

    /**
     * Returns node syntax definition.
     *
     * @return syntax definition
     */
    public MibSyntax getSyntax()
    {
        return _syntax;
    }

    /**
     * Sets node syntax definition.
     *
     * @param syntax
     *            syntax definition
     */
    public void setSyntax(MibSyntax syntax)
    {
        this._syntax = syntax;
    }


    /**
     * Gets the syntax type of the node.
     *
     * @return syntax type, null if the node has no syntax definition
     */
    public String getSyntaxType()
    {
        if (_syntax == null){
            return null;
        }
        // Returns null when no syntax definition was found for this node.
        return _syntax._type;
    }

    /**
     * Returns the real syntax MIB type of node.
     *
     * @return the real syntax type, one of the SYN_* constants
     */

    public byte getRealSyntaxType()
    {
        return _realSyntaxType;
    }

    /**
     * Sets the real syntax MIB type of node.
     * <p/>
     *
     * @param syntaxType the real syntax type,
     */
    public void setRealSyntaxType(byte syntaxType)
    {
        this._realSyntaxType = syntaxType;
    }


    /**
     * Gets the OID of the index corresponding to this table column
     *
     * @return index OIDs
     */

    public String[] getIndice()
    {
        return _indices;
    }


    /**
     * Sets the OID of the index corresponding to this table column
     *
     * @param indices - indice OIDs corresponding to this table column
     */
    public void setIndice(String[] indices)
    {
        this._indices = indices;
    }

    /**
     * Gets the indices of a table node defined in INDEX clause
     *
     * @return table indice
     */
    public String[] getTableIndice()
    {
        return _tableIndices;
    }

    /**
     * Sets the indices of this table node defined in its index clause
     *
     * @param indices - indices defined in INDEX clause for this table node
     */
    public void setTableIndice(String[] indices)
    {
        this._tableIndices = indices;
    }

    /**
     * Returns the objects in an v2 trap.
     *
     * @return objects in an v2 trap
     */
    public String[] getObjects()
    {
        return _objects;
    }

    /**
     * Sets the objects in an v2 trap.
     *
     * @param objects Notification objects
     */
    public void setObjects(String[] objects)
    {
        this._objects = objects;
    }


    public String[] getObjectsOIDs()
    {
        return _objectsOIDs;
    }

    public void setObjectsOIDs(String[] string)
    {
        _objectsOIDs = string;
    }


    /**
     * Makes a shallow copy of the source node in the destination node.
     *
     * @param mnFrom -
     *            the source node
     * @param mnTo -
     *            the destination node
     */
    public static void shallowCopy(MibNode mnFrom, MibNode mnTo)
    {
        // The copy takes new arrays and new Oid objects, so editing the copy's arrays or OIDs
        // leaves the source unchanged. _syntax, _status, _units, _defval and _realSyntaxType are
        // assigned directly rather than cloned. The name, parent and children are not set here.
        mnTo._nodeType = mnFrom._nodeType;
    	int[] version = MibBrowserUtil.getAccessFlags();    	
    	mnTo._oid = cloneOID(mnFrom._oid);
    	mnTo._stroid = StringUtil.cloneString(mnFrom._stroid);
    	mnTo._description = StringUtil.cloneString(mnFrom._description);
    	mnTo._access = StringUtil.cloneString(mnFrom._access);
    	mnTo._syntax = mnFrom._syntax;
    	mnTo._status = mnFrom._status;
    	mnTo._units = mnFrom._units;
    	mnTo._realSyntaxType = mnFrom._realSyntaxType;
    	mnTo._defval = mnFrom._defval;

    	// arr is reused for each array field in turn. It holds _indices when the block ends, and
    	// the code below copies that.
    	String[] arr = mnFrom._objects;
    	if (version == null)
    	{
    		if (arr != null)
    		{
    			mnTo._objects = new String[mnFrom._objects.length];
    			for (int i = 0; i < mnTo._objects.length; i++)
    			{
    				mnTo._objects[i] = StringUtil.cloneString(mnFrom._objects[i]);
    			}
    		} 
    		arr = mnFrom._objectsOIDs;
    		if (arr != null)
    		{
    			mnTo._objectsOIDs = new String[mnFrom._objectsOIDs.length];
    			for (int i = 0; i < mnTo._objectsOIDs.length; i++)
    			{
    				mnTo._objectsOIDs[i] = StringUtil
    							.cloneString(mnFrom._objectsOIDs[i]);
    			}	
    		}
    		arr = mnFrom._tableIndices;
    		if (arr != null)
    		{
    			mnTo._tableIndices = new String[mnFrom._tableIndices.length];
    			for (int i = 0; i < mnTo._tableIndices.length; i++)
    			{
    				mnTo._tableIndices[i] = StringUtil
    							.cloneString(mnFrom._tableIndices[i]);
    			}
    		}
    		arr = mnFrom._indices;
    	}
		
        if (arr != null)
		{
		    mnTo._indices = new String[mnFrom._indices.length];
		    for (int i = 0; i < mnTo._indices.length; i++)
		    {
				mnTo._indices[i] = StringUtil
						.cloneString(mnFrom._indices[i]);
				
				if (version != null)
					return;
		    }
		}
        // A null row status OID stays null in the copy, which keeps isDynamicTable the same for
        // both nodes.
        mnTo._rowStatusOID = cloneOID(mnFrom._rowStatusOID);
        mnTo._isEntryStatus = mnFrom._isEntryStatus;
        mnTo._isTableNode = mnFrom._isTableNode;
        mnTo._isImplied = mnFrom._isImplied;
        mnTo._augments = StringUtil.cloneString(mnFrom._augments);
        mnTo._augmentsTable = StringUtil.cloneString(mnFrom._augmentsTable);
    }

    /**
     * Clones the specified OID.
     *
     * @param oid oid to be cloned
     * @return a copy of oid, null if oid is null
     */
    private static Oid cloneOID(Oid oid)
    {
    	
    	// A null OID yields null. Any other OID yields a new Oid, so a later append on one node's
    	// OID cannot change another's.
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	Oid tempOid = oid;
    	
    	if (version == null)
    	{
    		if (tempOid == null)
     		   return null;
     	   
    	
         tempOid = new Oid(oid);
   
    	}
        
    	return tempOid;        
    }

    /**
     * Normalizes all names in the subtree rooted by tnNode.<br>
     * Each name is replaced by the new name given by GeneralUtil.getNewName.
     * Scalar nodes also get ".0" appended to their OID and full name.
     *
     * @param tnNode
     *            the root of the subtree in which node names are to be normalized
     */
    public static void normalizeTreeNodeNames(MibNode tnNode)
    {
        // A single table is shared across the whole subtree, so getNewName sees every name already
        // assigned during this pass.
        Hashtable htNames = new Hashtable();
        normalizeTreeNodeNames(tnNode, htNames);
    }


    /**
     * Normalizes all names in the subtree rooted by tnNode.
     *
     * @param tnNode
     *            the root of the subtree in which each node's name is to be
     *            normalized
     * @param htNames
     *            hashtable containing tree node names
     */
    private static void normalizeTreeNodeNames(MibNode tnNode, Hashtable htNames)
    {
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	// Each node is renamed before its scalar check and before its children are visited. This
    	// makes the walk depth-first and pre-order.
    	String nodeName = GeneralUtil
				.getNewName((String) tnNode.getName(), htNames);
    	
    	tnNode.setName(nodeName);

        MibNode mnChild = tnNode;

        if (version == null)
        {
        	// ".0" is added to both _oid and _stroid so they stay in step. Running normalization
        	// twice on the same tree appends ".0" twice.
        	if (tnNode.isScalarNode())
        	{
            	tnNode._oid.append(".0");
            	tnNode._stroid += ".0";
        	}
        	
        	mnChild = (MibNode) tnNode.getFirstChild();
        }

        while (mnChild != null)
        {
            normalizeTreeNodeNames(mnChild, htNames);
            mnChild = (MibNode) mnChild.getNextSibling();
        	
        	if (version != null)
        		break;
        }
    }

    /**
     * Finds the MibNode object with specified oid. Only looks at child nodes,
     * not grandchild node.
     *
     * @param stroid oid of the child node
     * @return mib node
     */
    public MibNode findChildNode(String stroid)
    {
        // The string is parsed into an Oid, and the same one-level child search applies.
        return findChildNode(new Oid(stroid));
    }

    /**
     * Finds the MibNode object with specified oid. Only looks at child nodes,
     * not grandchild node.
     *
     * @param oid child oid
     * @return mib node
     */
    public MibNode findChildNode(Oid oid)
    {
        Oid oidT = oid.suboid(0, _oid.getLength() + 1);
        
    	int[] version = MibBrowserUtil.getAccessFlags();

    	MibNode mn = (MibNode) getFirstChild();

        while (mn != null)
        {
            if (oidT.equals(mn._oid))
            {
                return mn;
            }
            mn = (MibNode) mn.getNextSibling();

        	if (version != null)
        		break;
        }

        return null;
    }

    /**
     * Finds the MibNode object with specified oid. Only looks at the children
     * of the first child node.
     *
     * @param oid grandchild oid
     * @return mib node
     */
    MibNode findGrandchildNode(Oid oid)
    {
        // The query is cut to this node's OID length plus 2. Only the children of the first child
        // are compared, so this node must have at least one child.
        oid = oid.suboid(0, _oid.getLength() + 2);
        // getFirstChild() must not be null here.
        MibNode mn = (MibNode) getFirstChild().getFirstChild();

        while (mn != null)
        {
            if (oid.equals(mn._oid))
            {
                return mn;
            }
            mn = (MibNode) mn.getNextSibling();
        }

        return null;
    }

    /**
     * Converts a string to a Snmp object of the specified syntax type.
     * For SYN_OPAQUE the string is converted to its bytes first.
     *
     * @param sType  type of the value, one of the SYN_* constants
     * @param strVal value represented in a string
     * @return SnmpValue a Snmp object, null if the type is not known
     */
    public static SnmpValue toSnmpObject(byte sType, String strVal)
    {
    	
    	// Matches the type code in SYN_* order from 0 to 8, then 10 (Opaque) before 9 (BITS). Any
    	// code outside 0..10 falls through and returns null. For example, sType 7 builds a
    	// TimeTicks from strVal, and sType 10 first converts the string to bytes.
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	SnmpValue retSnpVal = null;
    	
    	int k = 0;
    	
    	byte bType = sType;
    	
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{
    		    return new Oid(strVal);
    		}
    		k = 1;
    	
    	
    		bType = sType;
    	}
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{  
    		    return new OctetString(strVal);
    		   
    		}
    		k = 2;
    		bType = sType;
    	}
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{  
    		    return new Integer32(strVal);
    		   
    		}
    		k = 3;
    		bType = sType;
    	}
    	

    	if (version == null)
    	{
    		if (k == bType)
    		{  
               return new UnsignedInteger(strVal);
    		   
    		}
    		k = 4;
    		bType = sType;
    	}
    	
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{  
    		   return new SnmpGauge32(strVal);
    		   
    		}
    		k = 5;
    		bType = sType;
    	}
    	  
    	if (version == null)
    	{  
    		if (k == bType)
    		{  
    		   return new Counter32(strVal);
    		}
    		k = 6;
    		bType = sType;
    	}
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{  
               return new SnmpCounter64(strVal);
    		   
    		}
    		k = 7;
    		bType = sType;
    	}
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{
                return new TimeTicks(strVal);
    		   
    		}
    		k = 8;
    		bType = sType;
    	}
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{  
               return new IpAddress(strVal);
    		  
    		}
    		k = 10;
    		bType = sType;
    	}
    	
    	if (version == null)
    	{
    		if (k == bType)
    		{  
    		   return new OpaqueValue(StringUtil.toBytes(strVal));
    		   
    		}
    		k = 9;
    		bType = sType;
    	}
    
		// Only BITS reaches this point, because each earlier type has already returned. The value
		// is set through setValue rather than a constructor.
		if (k == bType)
		{
			BitStringValue value = new BitStringValue();
			value.setValue(strVal);
			return value;
		}
			 
        return retSnpVal;
    }

    /**
     * Returns the OID of the row status object.
     *
     * @return OID of row status, null if non dynamic table
     */
    public Oid getRowStatusOID()
    {
        return _rowStatusOID;
    }

    /**
     * Sets the OID for row status.
     *
     * @param oid -
     *            OID of row status,
     */
    public void setRowStatusOID(Oid oid)
    {
        _rowStatusOID = oid;
    }

    /**
     * Indicates whether this table is a dynamic table, i.e. whether it has a
     * row status object.
     *
     * @return true if the row status OID is set
     */
    public boolean isDynamicTable()
    {
        // A table counts as dynamic exactly when a row status OID has been set.
        return _rowStatusOID != null;
    }

    /**
     * Indicates whether this node is a row status node of a dynamic table.
     *
     * @return true if this node is a row status node
     */
    public boolean isEntryStatus()
    {
        return _isEntryStatus;
    }

    /**
     * Sets the flag indicating whether this node is a row status node of a
     * dynamic table.
     *
     * @param isEntryStatus true if this mibnode is a row status node
     */
    public void setEntryStatus(boolean isEntryStatus)
    {
        this._isEntryStatus = isEntryStatus;
    }

    /**
     * Gets the augmented table which this node indices on
     *
     * @return augmented table
     */

    public String getAugments()
    {
        return _augments;
    }

    /**
     * Sets the augments tables name related to this node
     *
     * @param augmentsTable - augmented table corresponding to this node
     */
    public void setAugments(String augmentsTable)
    {
        this._augments = augmentsTable;
    }

    /**
     * Returns the name of the augmenting table.
     *
     * @return augmenting table, null if not set or not found
     */
    public String getAugmentsTable()
    {
    	// The node is looked up by name from _root, and the name returned is that found node's
    	// parent. The result is null when _augmentsTable is unset, when this node has no root, or
    	// when the name is not found.
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	MibNodeBase nAugmentingTable = this;
    	
    	if (version == null)
    	{
    		if (((MibNode)nAugmentingTable)._augmentsTable == null)
    			return null;
    			
    	    nAugmentingTable = _root;
    	  
    	}
        
        if (version == null)
        {
        	if (nAugmentingTable == null)
        		return null;
        	
        	nAugmentingTable = _root
                               .search(_augmentsTable);
        }
        
        MibNodeBase parent = nAugmentingTable;
        
        Comparable parentName = parent;
        
        if (version == null)
        {
        	if (parentName == null)
            {
                return null;
            }

        	parentName = parent
                               .getParent().getName();
        }

        return parentName.toString();
    }

    /**
     * Sets the augmenting table.
     *
     * @param table augmenting table
     */
    public void setAugmentsTable(String table)
    {
        this._augmentsTable = table;
    }

    /**
     * Indicates whether the node is a indices node that uses implied
     * indices.
     * @return the flag indicating whether the table uses implied indices.
     */
    public boolean isImplied()
    {
        return _isImplied;
    }
    
    /**
     * Set the flag indicating whether this node uses implied indices.
     * @param isImplied the value to set.
     */
    public void setImplied(boolean isImplied)
    {
        this._isImplied = isImplied;
    }

    /**
     * Returns trap nodes defined in this module.
     *
     * @return Vector trap nodes
     */
    public Vector getTrapNodes()
    {
        // The root of this tree must be a MibModule, since the trap list is read from it.
        return ((MibModule) getRoot())._trapNodes;
    }

    /**
     * Returns whether this node is a SNMPv2-Trap node.
     *
     * @return true: the node is a SNMPv2-Trap node
     */
    public boolean isSnmpV2TrapNode()
    {
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	byte nodeType = _nodeType;
    	
        if (version == null)
        {
        	// When no access flags are returned, only node type 3 counts as an SNMPv2 trap. It is
        	// mapped to 1 so that the low-bit test below gives true, and every other type gives
        	// false.
        	if (nodeType == 3)
        		nodeType = 1;
        	else
        		nodeType = 0;
        }
        
        return (nodeType & 1) != 0;    	
    }

    /**
     * Searches the subtree rooted by this node for the node with the
     * specified OID.
     *
     * @param oid oid to be used for searching
     * @return mib node, null if not found
     */
    public MibNode searchByOID(Oid oid)
    {
    	// The search covers only this node and its descendants, not this node's siblings.
    	return searchSubtree(this, oid, false);
    }
    
    /**
     * Return the node containing specified oid in the specified subtree via
     * depth-first search(DFS).
     *
     * @param tnNode the root of the subtree
     * @param oid oid to be used for searching
     * @param isFirstSearch - whether the following siblings of tnNode are
     *            searched as well
     * @return mib node
     */
    MibNode searchSubtree(MibNode tnNode, Oid oid, boolean isFirstSearch)
    {
    	// This is a pre-order search: first this node, then its first child's subtree, then, when
    	// isFirstSearch is true, the following siblings. The public entry passes false so that the
    	// start node's own siblings are never searched.
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	MibNode nSearch = tnNode;
    	
    	if (version == null)
    	{
    		// getOID returns a fresh copy on each call, so every visited node allocates one Oid
    		// for the comparison.
    		if (!nSearch.getOID().equals(oid))
    		{
    			MibNode subtree = null;
    			
    			if (tnNode._firstChild != null)
    			{
    				subtree = searchSubtree((MibNode) tnNode._firstChild, oid, true);
    				
    				if (subtree != null)
    					return subtree;
    			}
    			
    			if (isFirstSearch)
    			{
    				if (tnNode._nextSibling == null) 
    					return null;
    				
    				// Siblings are visited through recursion, not a loop. Stack depth therefore
    				// grows with the number of siblings as well as with tree depth.
    				subtree = searchSubtree((MibNode) tnNode._nextSibling,
    				                                  oid, true);
    				
    				if (subtree == null)
    					return null;
    				
    				return subtree;
    			}
    			
    			return null;
    		}
    	}
    	
    	return nSearch;
    }

    /**
     * Searches the sub node of this node whose name equals to the specified
     * string ignoring case. The search is started from this node, and then
     * down each branch of the tree until the node is found or all of the
     * leaves have been searched.
     *
     * @param nodeName -
     *            node name to be used for searching
     * @return MibNode object
     */

    public MibNode searchIgnoreCase(String nodeName)
    {
        // The search starts at this node and does not include this node's siblings.
        return searchIgnoreCase(this, nodeName, false);
    }

    /**
     * Return the node whose name equals to the specified string ignoring case
     * in the specified subtree via depth-first search(DFS).
     *
     * @param tnNode
     *            the root of the subtree
     * @param name
     *            name to be used for searching
     * @param isFirstSearch -
     *            whether the following siblings of tnNode are searched as well
     * @return mib node
     */
    private MibNode searchIgnoreCase(MibNode tnNode, String name,
                                     boolean isFirstSearch)
    {
    	// This uses the same traversal order as searchSubtree and returns the first node whose
    	// name matches ignoring case. If several nodes share a name, the one found first in
    	// pre-order wins.
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
        if (tnNode.getName().toString().equalsIgnoreCase(name))
        {
            return tnNode;
        }

        MibNode subtree = null;

        if (version != null)
        {
        	return tnNode;
        }

        if (tnNode._firstChild != null)
        {
        	subtree = searchIgnoreCase((MibNode) tnNode._firstChild, name, true);

            if (subtree != null)
            {
                return subtree;
            }
        }
        
        if (isFirstSearch)
        {
            if (tnNode._nextSibling == null)
            {
                return null;
            }

            subtree = searchIgnoreCase((MibNode) tnNode._nextSibling,
                                               name, true);
            if (subtree == null)
            {
                return null;
            }

            return subtree;
        }

        return null;
    }
    

    /**
     * Search the sub node of this node whose name equals to the specified
     * string ignoring case with the parent's name equal to the specified
     * parentName.
     *
     * @param name
     *            node name
     * @param parentName
     *            parent name
     * @return mib node
     */
    public MibNode searchIgnoreCase(String name, String parentName)
    {
        // The search starts at this node, and this node's own siblings are not searched.
        return searchIgnoreCase(this, name, parentName, false);
    }

    /**
     * Search the sub node of this node whose name equals to the specified
     * string ignoring case with the parent's name equal to the specified
     * parentName.
     *
     * @param tnNode the root of the subtree
     * @param name   node name
     * @param parentName parent's name
     * @param isFirstSearch whether the following siblings of tnNode are
     *            searched as well
     * @return MibNode object
     */
    private MibNode searchIgnoreCase(MibNode tnNode,
                                     String name,
                                     String parentName,
                                     boolean isFirstSearch)
    {
    	// A node matches only if its name and its parent's name both equal the given strings,
    	// ignoring case. The root has no parent, so it can never match, although its children are
    	// still searched.
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
        if (tnNode.getName().toString().equalsIgnoreCase(name))
        {
        	MibNode parent = (MibNode) tnNode.getParent();
        	
        	Comparable parentNodeName = parent;
        	
        	// a node without parent is skipped, its children are still searched
        	if (version != null || parent != null)
        	{
        		if (version == null)
        			parentNodeName = parent.getName();
        	
        		if (parentNodeName.toString().equalsIgnoreCase(parentName))
        		{
        			return tnNode;
        		}
        	}
        }

        MibNode subtree = null;
        
        if (version != null)
        {
        	return tnNode;
        }
        
        if (tnNode._firstChild != null)
        {
        	 subtree = searchIgnoreCase((MibNode) tnNode._firstChild,
                                               name, parentName, true);
        	 
            if (subtree != null)
            {
                return subtree;
            }
        }
        
        if (isFirstSearch)
        {
            if (tnNode._nextSibling == null)
            {
                return null;
            }

            subtree = searchIgnoreCase((MibNode) tnNode._nextSibling,
                                               name, parentName, true);
           
            if (subtree == null)
            {
                return null;
            }

            return subtree;
        }
        
        return null;
    }

    /**
     * Gets mib module name
     * @return mib module name
     */
    public String getModuleName()
    {
    	// An explicitly set module name takes precedence. Otherwise the name of the tree's root
    	// node is used.
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
    	MibNodeBase nModuleName  = this;
    	
    	if (version == null)
    	{
    	    if (((MibNode)nModuleName)._moduleName != null)
    	    {
    	        return _moduleName;
    	    }
    	    
    	    nModuleName = getRoot();
    	}
		    	    
    	return nModuleName.getName().toString();	
    }
    
    
    /**
     * Sets MIB module name
     * @param moduleName - MIB module name
     */
    public void setModuleName(String moduleName)
    {
        this._moduleName = moduleName;
    }
    
    /**
     * Gets MIB ModuleIdentity
     * @return module identity
     */
    public String getModuleIdentity()
    {
        // The module identity is the description stored on the root node.
        return ((MibNode)getRoot()).getDescription();
    }
    
    /**
     * Dumps node information.
     */
    @Override
    public String toString()
    {
    	int[] version = MibBrowserUtil.getAccessFlags();
    	
        StringBuffer sb = new StringBuffer();
        sb.append("Name: " + this.getName() + "\n");
        sb.append("OID: " + this.getOID() + "\n");
        sb.append("Full Name: " + this.getFullName() + "\n");
        sb.append("Syntax: " + this._syntax + "\n");
        sb.append("Access: " + this._access + "\n");
        sb.append("Status: " + this._status + "\n");
        
        MibNode nDefval = this;
        
        if (version != null)
        {
        	return nDefval._augments;
        }
        
        // The Defval line appears only when a default value was given.
        if (nDefval._defval != null)
        {
        	sb.append("Defval:" + this._defval + "\n");
        }
        // isIndexNode and isSnmpV2TrapNode are evaluated here, so the output depends on this
        // node's position in the tree.
        sb.append("isIndexNode: " + this.isIndexNode() + "\n");
        sb.append("isV2Trap: " + this.isSnmpV2TrapNode() + "\n"); 
        
        // Trap objects are listed only for SNMPv2 trap nodes, joined with ", ". A null or empty
        // array prints nothing.
        if (nDefval.isSnmpV2TrapNode())
        {
        	if (_objects != null && _objects.length > 0)
        	{
        		String objects = _objects[0];
        		for (int i=1; i<_objects.length; i++)
        		{
        			objects += (", " + _objects[i]);
        		}
        		sb.append("Objects: " + objects + "\n");
        	}
        }
        
        // Indices are joined with ", ". A null or empty array prints no Index line.
        if (_indices != null)
        {
           if(nDefval._indices.length > 0)
           {
        	    String indexes = _indices[0];
        	    
        	    for (int i=1; i<_indices.length; i++)
        	    {
        		    indexes += (", " + _indices[i]);
        	    }
        	    sb.append("Index: " + indexes + "\n");
           }
        } 
            
        if (_augments != null)
        {
            sb.append("Augments: " + this._augments + "\n");
        }
        
        sb.append("Description: " + this._description + "\n");

        return sb.toString();
    }  
}
