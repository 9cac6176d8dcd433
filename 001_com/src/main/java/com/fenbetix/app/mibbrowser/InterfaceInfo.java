/*
 * Serializable holder for one interface's string attributes plus an ordered list of VLAN IDs with
 * optional names. addVlanID fills the list and the name map, and getVlans renders both into one
 * display string.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class used to encapsulate the information for one interface
 */
public class InterfaceInfo implements java.io.Serializable{
    private String ifIndex;
    private String ifDescr;
	private String ifSpeed;
	private String ifType;
	private String ifOperStatus;
	private String ifName;
	/**
	 * Null until the first accepted addVlanID; keeps insertion order and allows the same ID twice.
	 */
	private ArrayList vlans;
	/**
	 * Created only when an ID is added with a non-null name; maps ID to name.
	 */
	private HashMap vlanNames;
	
	public void setIfIndex(String ifIndex) {
		this.ifIndex = ifIndex;
	}
	
	public void setIfDescr(String ifDescr) {
		this.ifDescr = ifDescr;
	}
	
	public void setIfSpeed(String ifSpeed) {
		this.ifSpeed = ifSpeed;
	}
	
	public void setIfType(String ifType) {
		this.ifType = ifType;
	}
	
	public void setIfOperStatus(String ifOperStatus) {
		this.ifOperStatus = ifOperStatus;
	}
	
	public void setIfName(String name) {
		ifName = name;
	}
	
    /**
     * Null or empty IDs are ignored; a null name adds the ID without a name, and repeating an ID
     * appends it again and overwrites its name.
     */
    public void addVlanID(String vlanID, String vlanName) {
        if (vlanID == null || vlanID.length() == 0) {
            return;
        }
        if (vlans == null) {
            vlans = new ArrayList();
        }
        
        if (vlanName != null) {
            if (vlanNames == null) {
                vlanNames = new HashMap();
            }
            vlanNames.put(vlanID, vlanName);
        }
        vlans.add(vlanID);
    }
    
	public String getIfIndex() {
		return ifIndex;
	}
	 
	public String getIfSpeed() {
	    return ifSpeed;
	}
	 
	public String getIfDescr() {
		return ifDescr;
	}
	 
	public String getIfType() {
	    return ifType; 
	}
	    
 	public String getIfOperStatus(){
 		return ifOperStatus;
 	}
	 
	public String getIfName(){
		return ifName;
	}
	     
	 /**
	  * Joins IDs with "; " and adds "(name)" where one is known, e.g. ID 10 named "mgmt" then 20
	  * gives "10(mgmt); 20"; with no IDs added it returns "".
	  */
	 public String getVlans(){
	     if (vlans == null) return "";
		     StringBuffer buff = new StringBuffer();
		     for (int i = 0; i < vlans.size(); i++) {
		         String vlan = (String)vlans.get(i);
		         buff.append(vlan);
		         if (vlanNames != null) {
		             String vlanName = (String)vlanNames.get(vlan);
		             if (vlanName != null) {
		                 buff.append("(").append(vlanName).append(")");
		             }    
		         }
		         if (i != vlans.size() - 1) {
		             buff.append("; ");
		         }    
		     }
		             
	
	     return buff.toString();
		 }
	}
