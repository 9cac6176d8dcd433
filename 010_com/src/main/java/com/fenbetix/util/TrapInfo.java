/*
 * Serializable holder for one SNMP trap definition: its name, enterprise and OID, trap number,
 * description, and the variables bound to it with their OIDs. setValue fills most fields from a
 * MibNode, the setters overwrite single fields, and toString lists them with each variable beside
 * its OID. The Objects and Variables accessors read and write the same two arrays.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * 
 * The TrapInfo class contains the information on MIB trap. 
 *
 */

public class TrapInfo implements Serializable{
	/**
	 * Stays 0 until setValue runs, which sets it to 1.
	 */
	int _version = 0;
	String _name;
	String _enterprise;
	String _enterpriseOID;
	String[] _variables;
	String[] _variableOIDs;
	String _description;
	int _trapNumber;
	MibNode _mibNode;
	
	public TrapInfo(){
	}
	
	public TrapInfo(MibNode node){
		setValue(node);
	}
	
	/**
	 * Copies the name, variables, variable OIDs, description and OID from the node. The enterprise
	 * name and trap number are left as they were.
	 */
	public void setValue(MibNode node){
		_mibNode = node;
		_name = (String)node.getName();
		_version=1;
		_variables = node.getObjects();
		_variableOIDs = node.getObjectsOIDs();
		_description = node.getDescription();
		// The node's own OID is stored as the enterprise OID.
		_enterpriseOID = node.getOID().toString();
	}
	
	/** 
	 * Get the mib node of this SNMP trap.
	 * @return the MibNode 
	 */

	public MibNode getMibTreeNode() {
		return _mibNode;
	}
	
	/** 
	 * Get the trap number of this SNMP trap.
	 * @return the trap number.
	 */

	public int getTrapNumber(){
		return _trapNumber;
	}
	
	public void setTrapNumber(int trapNumber){
		_trapNumber = trapNumber;
	}
	
	public String getName() {
		return _name;
	}
	public void setName(String s) {
		// Unlike the other setters, this one stores the name after passing it through
		// GeneralUtil.convertToJavaName rather than as given.
		_name = GeneralUtil.convertToJavaName(s);
	}
	public String[] getVariables() {
		return _variables;
	}
	public void setVariables(String[] s) {
		_variables = s;
	}
	
	/**
	 * This is an alias for getVariables, and both return the same array.
	 */
	public String[] getObjects() {
		return _variables;
	}
	public void setObjects(String[] s) {
		_variables = s;
	}
	
	
	public String[] getVariableOIDs() {
		return _variableOIDs;
	}
	public void setVariableOIDs(String[] s) {
		_variableOIDs = s;
	}
	
	
	public String[] getObjectsOIDs() {
		return _variableOIDs;
	}
	public void setObjectsOIDs(String[] s) {
		_variableOIDs = s;
	}
	
	
	public int getVersion() {
		return _version;
	}
	public void setVersion(int s) {
		_version = s;
	}

	
	public String getEnterprise() {
		return _enterprise;
	}
	public void setEnterprise(String s) {
		_enterprise = s;
	}
	
	/** 
	 * Check whether this is a standard SNMP generic trap.
	 * @return true if it is a generic trap, false otherwise.
	 */
	
	public boolean isGeneric(){
		// Returns true when the enterprise name equals "snmp" in any case. setEnterprise must have
		// run first, since setValue leaves _enterprise null.
		return _enterprise.equalsIgnoreCase("snmp");
	}

	
	public String getEnterpriseOID() {
		return _enterpriseOID;
	}
	public void setEnterpriseOID(String s) {
		_enterpriseOID = s;
	}

	
	
	public String getDescription() {
		return _description;
	}
	
	
	@Override
	public String toString(){
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();
		String str = "name="+_name+"\n"+
					 "enterprise="+_enterprise+"\n"+
					 "enterpriseOID="+_enterpriseOID+"\n"+
					 "trapnumber="+_trapNumber+"\n"+		
					 "desc="+_description+"\n";	
		str += "\nvariables="+"\n";
        if(localLoggers == null && _variables != null)
			for(int i = 0; i < _variables.length; i++){
				// Each variable is read at the same index as its OID, so _variableOIDs must be at
				// least as long as _variables.
				str += _variables[i]+" ("+_variableOIDs[i]+")\n";
                if(localLoggers != null)
                    break;
			}
		return str;
	}
}
