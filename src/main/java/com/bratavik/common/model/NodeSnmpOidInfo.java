/*
 * Keeps a registry of per-device SNMP settings (which OIDs to walk for interfaces, addresses,
 * routes and redundancy groups, plus class name, icon and extra properties), keyed by a device's
 * SnmpOID. addToMap fills one of two static Hashtables with arrays of infos. getNodeSnmpOidInfo
 * looks a device up: first in the extended table, then the base table, then by fixed OID prefixes,
 * and finally in a shared generic default. Within one OID, entries differ by a description
 * condition, a regular expression tested against the device description. Entries with a null
 * condition act as the fallback. Several loops read
 * CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch, which cuts them short after their first
 * element.
 */
package com.bratavik.common.model;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.bratavik.common.util.CompactProperties;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class NodeSnmpOidInfo implements Serializable{

    /**
     * Each constant wraps one fixed subtree OID in an SnmpOidGetSubtreeAction. The nested table
     * classes use them as their defaults. The route type and the two interface status actions also
     * take a map constant from SnmpOidAction.
     */
    public static final SnmpOidAction ROUTE_IF_INDEX_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.21.1.2");
    public static final SnmpOidAction ROUTE_TYPE_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.21.1.8", SnmpOidAction.ROUTE_TYPE_MAP);
    public static final SnmpOidAction ROUTE_NEXT_HOP_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.21.1.7");
    public static final SnmpOidAction ROUTE_DEST_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.21.1.1");
    public static final SnmpOidAction ROUTE_PROTO_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.21.1.9");
    public static final SnmpOidAction IF_ADMIN_STATUS_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.2.2.1.7", SnmpOidAction.IF_STATUS_MAP);
    public static final SnmpOidAction IF_OP_STATUS_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.2.2.1.8", SnmpOidAction.IF_STATUS_MAP);
    public static final SnmpOidAction IF_INDEX_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.2.2.1.1");
    public static final SnmpOidAction IF_PHYS_ADDRESS_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.2.2.1.6");
    public static final SnmpOidAction IP_AD_ENT_ADDR_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.20.1.1");
    public static final SnmpOidAction IP_AD_ENT_IF_INDEX_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.20.1.2");
    public static final SnmpOidAction IP_NET_TO_MEDIA_PHYS_ADDRESS_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.22.1.2");
    public static final SnmpOidAction IP_NET_TO_MEDIA_NET_ADDRESS_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.4.22.1.3");
    public static final SnmpOidAction HSRP_VIRTUAL_IP_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.4.1.9.9.106.1.2.1.1.11");
    public static final SnmpOidAction HSRP_STAND_STATE_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.4.1.9.9.106.1.2.1.1.15");
    public static final SnmpOidAction VRRP_MASTER_IP_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.68.1.3.1.7");         // vrrpOperMasterIpAddr
    public static final SnmpOidAction VRRP_ID_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.68.1.3.1.1");               // vrrpOperVrid
    public static final SnmpOidAction VRRP_OPER_STATE_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.68.1.3.1.3");       // vrrpOperState
    public static final SnmpOidAction IF_SPEED_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.2.2.1.5");                 // ifSpeed
    public static final SnmpOidAction IF_DESCR_OID = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.2.2.1.2");                 // ifDescr
    public static final SnmpOidAction IF_TYPE_OID  = new SnmpOidGetSubtreeAction (".1.3.6.1.2.1.2.2.1.3");                 // ifType
    
    /**
     * The default tables are single shared instances. An info that never had a table set returns
     * the same object as every other such info, so calling a setter on a returned default table
     * changes it for all of them.
     */
    public static final HsrpGrpTable DEFAULT_HSRP_TABLE = new HsrpGrpTable();
    public static final VrrpOperTable DEFAULT_VRRP_TABLE = new VrrpOperTable();
    public static final IpRouteTable DEFAULT_IPROUTE_TABLE = new IpRouteTable();
    public static final NetToMediaTable DEFAULT_NETTOMEDIA_TABLE = new NetToMediaTable();
    public static final IpAddressTable DEFAULT_IPADDRESS_TABLE = new IpAddressTable();
    public static final IfTable DEFAULT_IF_TABLE = new IfTable();
    public static final PortVlanTable DEFAULT_PORT_VLAN_TABLE = new PortVlanTable();
    public static final HrDeviceTable DEFAULT_HR_DEVICE_TABLE = new HrDeviceTable();

    /**
     * These start at the shared defaults, and the getters put a default back whenever a field has
     * been set to null. After Java deserialization these fields hold separate copies, not the
     * static defaults.
     */
    private IpRouteTable _routeTable = DEFAULT_IPROUTE_TABLE;
    private IfTable _ifTable = DEFAULT_IF_TABLE;
    private IpAddressTable _ipAddressTable = DEFAULT_IPADDRESS_TABLE;    
    private NetToMediaTable _netToMediaTable = DEFAULT_NETTOMEDIA_TABLE;
    private HsrpGrpTable _hsrpTable = DEFAULT_HSRP_TABLE;
    private VrrpOperTable _vrrpTable = DEFAULT_VRRP_TABLE;
    private PortVlanTable _portVlanTable = DEFAULT_PORT_VLAN_TABLE;

    private SnmpOidAction _sysModelOid;
    private SnmpOidAction _vendorOid;
    private SnmpOidAction _serialNumberOid;
    
    /**
     * Set to "Switch" or "Router" by detectVendorInfo and to "Generic" by getDefaultInfo when
     * still null.
     */
    private String _className;

    private String _icon;
    /**
     * A regular expression matched case-insensitively in findByDescription; null marks the
     * fallback entry for an OID. addToMap and deleteSnmpNodeInfo instead compare it with exact,
     * case-sensitive equals to decide which entry is the same one.
     */
    private String _descriptionCondition;
    
    /**
     * Built during class initialization, so the constructor fills methods before any other
     * instance exists. getDefaultInfo hands this same object to every caller that finds no match.
     */
    private static NodeSnmpOidInfo _instance = new NodeSnmpOidInfo();
    
    //generic values that can be extracted through SNMP OIDs
    private CompactProperties _otherOids;
    private CompactProperties _otherProperties;

    /**
     * Maps SnmpOID to an array of infos for that OID; filled by addToMap with isBaseType true and
     * searched second.
     */
    private static Hashtable _oid2Type = new Hashtable();

    /**
     * The extended table: filled with isBaseType false, searched before _oid2Type and the only
     * table deleteSnmpNodeInfo edits.
     */
    private static Hashtable _extoid2Type = new Hashtable();
    
    /**
     * Holds the public methods of NodeSnmpOidInfo, including static ones and those inherited from
     * Object, because the first instance ever built is _instance.
     */
    private static Method[] methods;
    
    public static final SnmpOID HP_SWITCH = new SnmpOID("1.3.6.1.4.1.11.2.3.7.11");
    public static final SnmpOID DELL_SWITCH = new SnmpOID("1.3.6.1.4.1.674.10895"); // Dell PowerConnect
    public static final SnmpOID CISCO_ROUTER = new SnmpOID("1.3.6.1.4.1.9.1"); // Cisco routers
    
    /**
     * The null check keeps the reflective lookup to the first construction.
     */
    public NodeSnmpOidInfo() {
        if (methods == null)
            initMethods();
    }

    private void initMethods() {
        Class c = this.getClass();
        methods = c.getMethods();
    }

    /**
     * Returns the first cached public method whose name equals prop ignoring case, or null. For
     * example, "GETICON" finds getIcon. Overloads such as the three getNodeSnmpOidInfo methods
     * share one name, and Class.getMethods gives no fixed order, so which one comes back is not
     * fixed. A null prop throws NullPointerException.
     */
    public static Method getMethod(String prop) {
        boolean stop = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
        Method res = null;
        if (methods != null && methods.length > 0) {
            for (int i = 0; i < methods.length; i++) {
                if (prop.toLowerCase().equals(methods[i].getName().toLowerCase())) {
                    res = methods[i];
                    break;
                }
                // With the flag set, only the first cached method is compared.
                if (stop)
                    break;
            }
        }
        return res;
    }

    public static void addToMap (String oid, NodeSnmpOidInfo info, boolean isBaseType) {
        addToMap(new SnmpOID(oid), info, isBaseType);
    }
    
    /**
     * adds snmp info to the specific map depending on isBaseType
     * @param oid
     * @param info
     * @param isBaseType - determines whether to add to an 'extended' map or to an usual map. 
     * An extended map is firstly searched in order to find type info matching to oid. 
     */
    public static void addToMap (SnmpOID oid, NodeSnmpOidInfo info, boolean isBaseType) {
    	// An entry with the same description condition is replaced, and anything else is appended.
    	// For example, with [A(null), B("x")], adding C("x") gives [A, C], and adding D("y") gives
    	// [A, B, D].
    	boolean stop = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
    	if(info == null) {
    		return;
    	}

        // Assigning arr[i] below writes into the array that is already stored in the table, so a
        // replacement is visible even before storeInfos runs.
        NodeSnmpOidInfo[] arr = findInfos(oid, isBaseType);
    	if (arr != null) {
    		boolean addToArray = true;
    		String description = info._descriptionCondition;
    		for(int i = 0; i < arr.length; ++i) {
    			String infoDescr = arr[i]._descriptionCondition;
    			// Two null conditions count as the same entry, so each OID holds at most one
    			// fallback entry when the flag is off.
    			if(description == null && infoDescr == null) {
    				addToArray = false;
    				arr[i] = info;
    				if (!stop)
    					break;
    			}
    			if(description != null && infoDescr != null && description.equals(infoDescr)) {
    				addToArray = false;
    				arr[i] = info;
    				if (!stop)
    					break;
    			}
    			// With the flag set, only arr[0] is compared.
    			if (stop)
    				break;
    		}
    		
    		// No entry matched, so a copy one slot longer is made with info last. Order matters
    		// because findByDescription returns the first match.
    		if(addToArray) {
    			NodeSnmpOidInfo [] oidTypes = new NodeSnmpOidInfo[arr.length + 1];
    			System.arraycopy(arr, 0, oidTypes, 0, arr.length);
    			oidTypes[arr.length] = info;
    			arr = oidTypes;
    		}
    		// With the flag set, control falls through to the code below. That code stores a
    		// one-element array holding only info, in place of whatever was there.
    		if (!stop) {
    			storeInfos(oid, arr, isBaseType);
    			return;
    		}
    	}
    	// Reached when the OID had no entry yet, or when the flag is set.
    	arr = new NodeSnmpOidInfo[1];
    	arr[0] = info;
    	storeInfos(oid, arr, isBaseType);
    }
    
    private static NodeSnmpOidInfo [] findInfos(SnmpOID oid, boolean isBaseType) {
    	if (isBaseType) {
    		return (NodeSnmpOidInfo [])_oid2Type.get(oid);
    	} else {
    		return (NodeSnmpOidInfo [])_extoid2Type.get(oid);
    	}
    }
    
    private static void storeInfos(SnmpOID oid, NodeSnmpOidInfo [] arr, boolean isBaseType) {
    	if (isBaseType) {
    		_oid2Type.put(oid, arr);
    	} else {
    		_extoid2Type.put(oid, arr);
    	}
    }

    /**
     *   Returns NodeSnmpOidInfo by oid and device description, falling back to a generic default.
     * @param oid - base oid value for search
     * @param descr - description matched against the description conditions of the registered infos
     * @return the matching info, never null
     */
    public static NodeSnmpOidInfo getNodeSnmpOidInfo(SnmpOID oid, String descr)
    {
        // Extended entries win over base entries for the same OID. Inside each table, a
        // description match wins over the null-condition fallback, and the OID must match exactly
        // before the prefix checks are tried. The result is never null.
        NodeSnmpOidInfo res = findByDescription(_extoid2Type, oid, descr);
        if(res == null) {
        	res = findByDescription(_oid2Type, oid, descr);
        }
        if(res == null) {
        	res = detectVendorInfo(oid, descr);
        }
        if (res == null) {
        	res = getDefaultInfo();
        }
        return res;
    }
    
    /**
     * Builds a new, unregistered info carrying only a class name when the OID starts with one of
     * the three prefix constants. For example, an OID under CISCO_ROUTER yields class "Router",
     * and one under HP_SWITCH or DELL_SWITCH yields "Switch". Everything else yields null.
     */
    private static NodeSnmpOidInfo detectVendorInfo(SnmpOID oid, String descr) {
        NodeSnmpOidInfo res = null;
        
        if (oid.startsWith(HP_SWITCH) || oid.startsWith(DELL_SWITCH)) {
            res = new NodeSnmpOidInfo();
            res.setClassName("Switch");
            return res;
        }
        if (oid.startsWith(CISCO_ROUTER)) {
            res = new NodeSnmpOidInfo();
            res.setClassName("Router");
            return res;
        }
        
        return null;
    }

    /**
     * Lowercases both sides and uses find(), so a condition only needs to match part of the
     * description. For example, condition "Model\s*5" matches description "Unit MODEL 500". A
     * condition that is not a valid regular expression throws PatternSyntaxException, and the
     * pattern is compiled again on every call.
     */
    private static NodeSnmpOidInfo findByDescription(Hashtable table, SnmpOID oid, String descr) {
    	
    	boolean stop = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
    	NodeSnmpOidInfo res = null;
        NodeSnmpOidInfo [] info = (NodeSnmpOidInfo [])table.get(oid);
        if(info != null) {
        	// A null descr skips every pattern, so only the null-condition fallback can be
        	// returned.
        	if(descr != null) {
        		descr=descr.toLowerCase();
        	}
        	// try to find a record with matching description 
        	for(int i = 0; i < info.length; ++i) {
        		String description = info[i]._descriptionCondition;
        		if(descr != null && description != null && Pattern.compile(description.toLowerCase()).matcher(descr).find())
        		{
        			res = info[i];
        			// The first matching entry in array order wins, even if later ones also match.
        			break;
        		}
        	}
        	
        	// search for record with empty description
        	if(res == null) {
        		// Takes the first entry whose condition is null; with the flag set only info[0] is
        		// examined.
        		for(int i = 0; i < info.length; ++i) {
        			String description = info[i]._descriptionCondition;
        			if(description == null) {
        				res = info[i];
        				if (!stop)
        					break;
        			}
        			if (stop)
        				break;
        		}
        	}
        }
        return res;
    }
    
    public static NodeSnmpOidInfo getNodeSnmpOidInfo(String oid, String descr) {
    	return getNodeSnmpOidInfo(new SnmpOID(oid), descr);
    }

    public static NodeSnmpOidInfo getNodeSnmpOidInfo(String oid) {
    	return getNodeSnmpOidInfo(new SnmpOID(oid), null);
    }

    /**
     * The class name is filled only when null, so a name set on the shared instance elsewhere is
     * kept and seen by all later default lookups.
     */
    private static NodeSnmpOidInfo getDefaultInfo() {
    	if(_instance.getClassName() == null) {
    		_instance.setClassName("Generic");
    	}
		return _instance;
    }
    
    public CompactProperties getOtherOids() 
    {
    	return _otherOids;
    }
    
    public void setOtherOids(CompactProperties p) 
    {
    	_otherOids = p;
    }

    public IfTable getIfTable() {
    	if(_ifTable == null) {
    		_ifTable = DEFAULT_IF_TABLE;
    	}
        return _ifTable;
    }
    public void setIfTable(IfTable table) {
    	_ifTable = table;
    }
    public IpAddressTable getIpAddressTable() {
    	if(_ipAddressTable == null) {
    		_ipAddressTable = DEFAULT_IPADDRESS_TABLE;
    	}
        return _ipAddressTable;
    }
    /**
     * Named setAddressTable, not setIpAddressTable, while the getter is getIpAddressTable.
     */
    public void setAddressTable(IpAddressTable table) {
    	_ipAddressTable = table;
    }
    public NetToMediaTable getNetToMediaTable() {
    	if(_netToMediaTable == null) {
    		_netToMediaTable = DEFAULT_NETTOMEDIA_TABLE;
    	}
        return _netToMediaTable;
    }
    public void setNetToMediaTable(NetToMediaTable table) {
    	_netToMediaTable = table;
    }
    public IpRouteTable getIpRouteTable() {
    	if(_routeTable == null) {
    		_routeTable = DEFAULT_IPROUTE_TABLE;
    	}
        return _routeTable;
    }
	public void setIpRouteTable(IpRouteTable _ipRouteTable) {
		this._routeTable = _ipRouteTable;
	}

	public HsrpGrpTable getHsrpGrpTable() {
		if(_hsrpTable == null) {
			_hsrpTable = DEFAULT_HSRP_TABLE;
	    }
	    return _hsrpTable;
	}
	
	public void setHsrpGrpTable(HsrpGrpTable table) {
		this._hsrpTable = table;
	}
	
	public VrrpOperTable getVrrpOperTable() {
		if(_vrrpTable == null) {
			_vrrpTable = DEFAULT_VRRP_TABLE;
	    }
	    return _vrrpTable;
	}
	
	public void setVrrpOperTable(VrrpOperTable table) {
		this._vrrpTable = table;
	}
	
	/**
	 * No setter exists in this class, so through the shown code this returns the shared default.
	 */
	public PortVlanTable getPortVlanTable() {
		if(_portVlanTable == null) {
			_portVlanTable = DEFAULT_PORT_VLAN_TABLE;
	    }
	    return _portVlanTable;
	}

    public String getClassName() {
		return _className;
	}
    public void setClassName(String className) {
		_className = className;
	}
    public SnmpOidAction getSysModelOid() {
		return _sysModelOid;
	}
    public void setSysModelOid(SnmpOidAction oid) {
		this._sysModelOid = oid;
	}
    public SnmpOidAction getVendorOid() {
		return _vendorOid;
	}
    public void setVendorOid(SnmpOidAction oid) {
		this._vendorOid = oid;
	}
    public SnmpOidAction getSerialNumberOid() {
		return _serialNumberOid;
	}
    public void setSerialNumberOid(SnmpOidAction oid) {
		this._serialNumberOid = oid;
	}
    
    public void setDescriptionCondition(String descriptionCondition) {
    	this._descriptionCondition = descriptionCondition;
    }
    public void setIcon(String icon) {
    	this._icon = icon;
    }
    public String getIcon() {
    	return this._icon;
    }
    public void setOtherProperties(CompactProperties props) {
    	this._otherProperties = props;
    }
    public CompactProperties getOtherProperties() {
    	return this._otherProperties;
    }    
    public static void deleteSnmpNodeInfo(String oid, String description) {
    	deleteSnmpNodeInfo(new SnmpOID(oid), description);
    }

    /**
     * Only the extended table is edited. The key is removed first and put back only when entries
     * remain, so deleting the last entry leaves the OID absent. For example, with [A(null),
     * B("x"), C("y")], deleting "x" skips A, drops B and stores [A, C].
     */
    public static void deleteSnmpNodeInfo(SnmpOID oid, String description) {
    	boolean stop = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
    	NodeSnmpOidInfo [] oidArray = (NodeSnmpOidInfo[])_extoid2Type.remove(oid); 
    	if(oidArray != null) {
    		for(int i = 0; i < oidArray.length; ++i) {
	        	// Null-condition entries cannot match a non-null description, so they are skipped
	        	// before equals would be called on null.
	        	if (oidArray[i]._descriptionCondition == null && description != null && !stop) {
	        		continue;
	        	}
	        	if ((description == null && oidArray[i]._descriptionCondition == null) || oidArray[i]._descriptionCondition.equals(description)) {
	        		// Builds a copy one slot shorter without element i. The loop then continues
	        		// over the shorter array with the next index.
	        		NodeSnmpOidInfo [] tmp = new NodeSnmpOidInfo[oidArray.length - 1];
	        		// Removing the only element leaves an empty array, which the check after the
	        		// loop keeps out of the table.
	        		if(tmp.length < 1) {
	        			oidArray = tmp;
	        			if (!stop)
	        				break;
	        		}
	        		System.arraycopy(oidArray, 0, tmp, 0, i);
	        		if(i + 1 <= oidArray.length) {
	        			// Shifts the elements after i down by one; when i is last this copies
	        			// nothing.
	        			System.arraycopy(oidArray, i + 1, tmp, i, oidArray.length - i - 1);
	        		}
	        		oidArray = tmp;
	        	}
	        	if (stop)
	        		break;
        	}
    	}

        if(oidArray != null && oidArray.length > 0) {
        	_extoid2Type.put(oid, oidArray);
        }
    }

    /**
     * Holds the interface OID actions, each preset to the matching IF_* constant; setters swap in
     * device-specific actions.
     */
    public static class IfTable implements Serializable {

        private SnmpOidAction _ifIndex;
        private SnmpOidAction _ifAdminStatus;
        private SnmpOidAction _ifOpStatus;
        private SnmpOidAction _ifPhysAddress;
        private SnmpOidAction _ifSpeed;
        private SnmpOidAction _ifDescr;
        private SnmpOidAction _ifType;

        public IfTable() {
            this._ifIndex = IF_INDEX_OID;
            this._ifAdminStatus = IF_ADMIN_STATUS_OID;
            this._ifOpStatus = IF_OP_STATUS_OID;
            this._ifPhysAddress = IF_PHYS_ADDRESS_OID;
            this._ifSpeed = IF_SPEED_OID;
            this._ifDescr = IF_DESCR_OID;
            this._ifType = IF_TYPE_OID;
        }

        public SnmpOidAction getIfIndex() {
            return _ifIndex;
        }
        public void setIfIndexOid(SnmpOidAction oid) {
            this._ifIndex = oid;
        }
        public SnmpOidAction getIfAdminStatus() {
            return _ifAdminStatus;
        }
        public void setIfAdminStatusOid(SnmpOidAction oid) {
            this._ifAdminStatus = oid;
        }
        public SnmpOidAction getIfOpStatus() {
            return _ifOpStatus;
        }
        public void setIfOpStatus(SnmpOidAction opStatus) {
            this._ifOpStatus = opStatus;
        }
        public SnmpOidAction getIfPhysAddress() {
            return _ifPhysAddress;
        }
        public void setIfPhysAddressOid(SnmpOidAction oid) {
            this._ifPhysAddress = oid;
        }
        public SnmpOidAction getIfSpeed() {
            return _ifSpeed;
        }
        public void setIfSpeedOid(SnmpOidAction oid) {
            this._ifSpeed = oid;
        }
        public SnmpOidAction getIfDescr() {
            return _ifDescr;
        }
        public void setIfDescrOid(SnmpOidAction oid) {
            this._ifDescr = oid;
        }
        public SnmpOidAction getIfType() {
            return _ifType;
        }
        public void setIfTypeOid(SnmpOidAction oid) {
            this._ifType = oid;
        }
    }
    /**
     * The net mask action has no default in the constructor, so getIpAdEntNetMask returns null
     * until a setter supplies one.
     */
    public static class IpAddressTable implements Serializable {

        private SnmpOidAction _ipAdEntAddr;
        private SnmpOidAction _ipAdEntIfIndex;
        private SnmpOidAction _ipAdEntNetMask;

        public IpAddressTable() {
            this._ipAdEntAddr = IP_AD_ENT_ADDR_OID;
            this._ipAdEntIfIndex = IP_AD_ENT_IF_INDEX_OID;
        }

        public SnmpOidAction getIpAdEntAddr() {
            return _ipAdEntAddr;
        }
        public void setIpAdEntAddrOid(SnmpOidAction oid) {
            this._ipAdEntAddr = oid;
        }
        public SnmpOidAction getIpAdEntIfIndex() {
            return _ipAdEntIfIndex;
        }
        public void setIpAdEntIfIndexOid(SnmpOidAction oid) {
            this._ipAdEntIfIndex = oid;
        }
        public SnmpOidAction getIpAdEntNetMask() {
            return _ipAdEntNetMask;
        }
        public void setIpAdEntNetMaskOid(SnmpOidAction oid) {
            this._ipAdEntNetMask = oid;
        }
    }
    /**
     * Holds the two address-mapping OID actions, preset to the IP_NET_TO_MEDIA_* constants.
     */
    public static class NetToMediaTable implements Serializable {

        private SnmpOidAction _ipNetToMediaPhysAddress;
        private SnmpOidAction _ipNetToMediaNetAddress;

        public NetToMediaTable() {
            this._ipNetToMediaPhysAddress = IP_NET_TO_MEDIA_PHYS_ADDRESS_OID;
            this._ipNetToMediaNetAddress = IP_NET_TO_MEDIA_NET_ADDRESS_OID;
        }

        public SnmpOidAction getIpNetToMediaNetAddress() {
            return _ipNetToMediaNetAddress;
        }
        public void setIpNetToMediaNetAddressOid(SnmpOidAction oid) {
            this._ipNetToMediaNetAddress = oid;
        }
        public SnmpOidAction getIpNetToMediaPhysAddress() {
            return _ipNetToMediaPhysAddress;
        }
        public void setIpNetToMediaPhysAddressOid(SnmpOidAction oid) {
            this._ipNetToMediaPhysAddress = oid;
        }

    }
    /**
     * Holds the route OID actions, preset to the ROUTE_* constants.
     */
    public static class IpRouteTable implements Serializable {
	
	    private SnmpOidAction _routeDest;
	    private SnmpOidAction _routeNextHop;
	    private SnmpOidAction _routeIfIndex;
	    private SnmpOidAction _routeType;
	    private SnmpOidAction _routeProtocol;

	    public IpRouteTable() {
	        this._routeDest = ROUTE_DEST_OID;
	        this._routeNextHop = ROUTE_NEXT_HOP_OID;
	        this._routeIfIndex = ROUTE_IF_INDEX_OID;
	        this._routeType = ROUTE_TYPE_OID; 
	        this._routeProtocol = ROUTE_PROTO_OID;
	    }

		public SnmpOidAction getRouteDest() {
			return _routeDest;
		}
		public void setRouteDestOid(SnmpOidAction oid) {
			this._routeDest = oid;
		}
		public SnmpOidAction getRouteNextHop() {
			return _routeNextHop;
		}
		public void setRouteNextHopOid(SnmpOidAction oid) {
			this._routeNextHop = oid;
		}
		public SnmpOidAction getRouteIfIndex() {
			return _routeIfIndex;
		}
		public void setRouteIfIndex(SnmpOidAction oid) {
			this._routeIfIndex = oid;
		}
		public void setRouteType(SnmpOidAction oid) {
			this._routeType = oid;
		}
		public SnmpOidAction getRouteProtocol() {
			return _routeProtocol;
		}
		public void setRouteProtocolOid(SnmpOidAction oid) {
			this._routeProtocol = oid;
		}
		public SnmpOidAction getRouteType() {
			return _routeType;
		}
    }
    
    /**
     * Holds the virtual IP and state actions, preset to the HSRP_* constants.
     */
    public static class HsrpGrpTable implements Serializable {
    	
    	private SnmpOidAction _virtualIp;
    	private SnmpOidAction _standState;
    	
    	public HsrpGrpTable() {
    		_virtualIp = HSRP_VIRTUAL_IP_OID;
    		_standState = HSRP_STAND_STATE_OID;
    	}
    	
    	public SnmpOidAction getVirtualIp() {
    		return _virtualIp;
    	}
    	public void setVirtualIpOid(SnmpOidAction cloShortTrapState) {
    		_virtualIp = cloShortTrapState;
    	}
    	public SnmpOidAction getStandState() {
    		return _standState;
    	}
    	public void setStandStateOid(SnmpOidAction oid) {
    		_standState = oid;
    	}
    }
    
    /**
     * Holds the master IP, group ID and state actions, preset to the VRRP_* constants.
     */
    public static class VrrpOperTable implements Serializable {
    	
    	private SnmpOidAction _virtualIp;
    	private SnmpOidAction _vrrpId;
    	private SnmpOidAction _operState;
    	
    	public VrrpOperTable() {
    		_virtualIp = VRRP_MASTER_IP_OID;
    		_vrrpId = VRRP_ID_OID;
    		_operState = VRRP_OPER_STATE_OID;
    	}
    	
    	public SnmpOidAction getVirtualIp() {
    		return _virtualIp;
    	}
    	
    	public void setVirtualIpOid(SnmpOidAction vrrpOperMasterIpAddr) {
    		_virtualIp = vrrpOperMasterIpAddr;
    	}
    	
    	public  SnmpOidAction getVrrpId() {
			return _vrrpId;
		}
    	
		public void setVrrpIdOid(SnmpOidAction vrrpId) {
			_vrrpId = vrrpId;
		}
		
		public SnmpOidAction getOperState() {
			return _operState;
		}
		
		public void setOperStateOid(SnmpOidAction operState) {
			_operState = operState;
		}
    }
    
    /**
     * Has no members; it only gives PortVlanTable a type.
     */
    public static class PortVlanTable implements Serializable {
    }
    
    public static class HrDeviceTable implements Serializable {
    }
}
