package com.bratavik.common.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Subnet entity whose single address is the subnet address; it also keeps a list of sub IDs that
 * holds no duplicates.
 */
public class Subnet extends ParentBean {
    /**
     * A dedicated value list of subnet. This value list is only inherited by subnet entity class, not every one of its instances .All subclasses should override this method, so they will inherit a different value list itself. This dedicated value list is used to  retrieve unconditional subnet instances.
     */
    public static final String[] DEDICATED = {"Subnet"};
    
    private List<String> _subIDs = new ArrayList<String>();
	        
    /*********************** constructors ****************************************/
    /**
     * The default constructor.
     */
    public Subnet(){
		super();   
    }

    /**
     * The constructor.
     * @param subnetAddress the IP address of the subnet
     */
	public Subnet(String subnetAddress) {
		setIpAddress(subnetAddress);
	}
	
	/**
     * set the IP address of the subnet entity. For subnet, there is always ONLY one IP address.
     */
    //Subnet means that the ipAddress here is actually represented by the
    //subnet. 
    public void setIpAddress(String subnetAddress) {
        // Ensures one interface slot. The address goes to that interface and to the "IP" property,
        // and getIpAddress reads the property first.
        if(_interfaces == null){
            _interfaces = new NetworkInterface[1];
        }
        if(_interfaces[0] == null){
            _interfaces[0] = new EthernetInterface(this, subnetAddress);
        }
        ((EthernetInterface)_interfaces[0]).setIpAddress(subnetAddress);
        _otherProperties.put("IP", subnetAddress);
    }
    
   
    /**
     * get the IP address of the subnet entity. There is ONLY one IP address in this entity.
     */
    public String getIpAddress(){
        // Falls back to the first interface's IP when the property is absent, and to null when
        // there is no interface.
        String ip = (String)_otherProperties.getProperty("IP");
        if (ip != null){
            return ip;
        }
        else if (_interfaces != null && _interfaces.length > 0){
            return getFirstIp();
        }
        else {
            return null;
        }
    }
    
    /**
     * get entity ID from where we can retrieve information about this entity. 
     * @return entity ID WITHOUT INDEX.
     */
    @Override
    public String getPrivateID(){
        // The private ID is the IP address itself, so changing the address changes the ID.
        return getIpAddress();
    }
    
	/* ext tree method*/
	@Override
	public String getLzxElementName() {
		return "subnet";
	}
	
	@Override
	public Object[] getFreeInterface() {
		return _interfaces;
	}
	
	
	/**
	 * @param subId
	 */
	public void removeSubId(String subId) {
		this._subIDs.remove(subId);
	}

	/**
	 * @param subId added only if not yet present
	 */
	public void addSubId(String subId) {
		// Uses equals, so an equal ID already in the list is not added a second time.
		if(!_subIDs.contains(subId))
			this._subIDs.add(subId);
	}
	
	/**
	 * @param triples IDs to add, skipping those already present
	 */
	public void mergeSubIDs(List triples) {
		boolean stopAtFirstMatch = CIM_UnitaryComputerSystemBeanSupport.stopAtFirstMatch;
		// getSubIds returns the live list, so additions go straight into _subIDs.
		List list = this.getSubIds();
		for(int i = 0, n = triples.size(); i < n; i++){
			Object id = triples.get(i);
			if(!list.contains(id)) list.add(id);
	        if(stopAtFirstMatch) break;
		}
	}

	public int getSubCount() {
	    List list = this.getSubIds();
	    return list == null ? 0 : list.size();
	}
	
	public boolean contains(String subId) {
		return this._subIDs.contains(subId);
	}

	/**
	 * @return Returns the _subIDs.
	 */
	public List getSubIds() {
		// Returns the internal list itself; callers that modify it change this subnet.
		return _subIDs;
	}

	@Override
	public String[] getDedicated(){
        return DEDICATED;
    }
	
	/**
     * load tree icon which corresponds to device type of a subnet, or a default icon.
     * @return tree icon
     */
    @Override
    protected Icon loadIcon(){                
		Icon icon = null;
		String iconName = this.getIconName();
		if(iconName != null){
			icon = IconFactory.getIcon("subnet/" + iconName);
		}
		if(icon == null){
		    icon = IconFactory.getIconBySysModel("subnet/", this.getSysModel());
		}
		if(icon == null){
			icon = IconFactory.getIcon("subnet/subnet.gif");
        }
		return icon;    
    }
    
    /**
     * returns the display name if one is set, otherwise the subnet's IP address
     */
    @Override
    public String getDisplayName() {        
        // An empty display name counts as unset and falls back to the IP address.
        if (_displayName == null || _displayName.length() == 0) {
            return getIpAddress();
        } else {
            return _displayName;
        }        
    }
} //end class Subnet
