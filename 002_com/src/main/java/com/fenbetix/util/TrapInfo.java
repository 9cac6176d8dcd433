package com.fenbetix.util;

import java.io.Serializable;

/**
 * Class <code>TrapInfo</code> wraps a SNMP trap meta-data.
 */
public class TrapInfo implements Serializable {

	/**
	 * The MIB version number.
	 */
	int _version = 0;

	/**
	 * The trap name.
	 */
	String _name;

	/**
	 * The manufacture name under which this trap is created.
	 */
	String _enterprise;

	/**
	 * The manufacture OID under which this trap is created.
	 */
	String _enterpriseOID;

	/**
	 * A list of the names of variables accompanying the trap.
	 */
	String[] _variables;

	/**
	 * A list of the OIDs of variables accompanying the trap.
	 */
	String[] _variableOIDs;

	/**
	 * The trap description.
	 */
	String _description;

	/**
	 * The traps sequence number.
	 */
	int _trapNumber;

	/**
	 * The corresponding MIB tree node.
	 */
	MibNode _mibNode;

	/**
	 * Constructs default/blank trap info.
	 */
	public TrapInfo() {
	}

	/**
	 * Constructs trap info object from a MIB tree node.
	 * 
	 * @param node
	 *            - the node defining a trap.
	 */
	public TrapInfo(MibNode node) {
		// node must not be null.
		setValue(node);
	}

	/**
	 * Set the trap info object members values from a given MIB tree node
	 * information.
	 * 
	 * @param mNode
	 *            - the node defining a trap.
	 */
	public void setValue(MibNode mNode) {
		// Version is always set to 1 and the enterprise OID comes from the node's own OID.
		// _enterprise and _trapNumber are left as they were.
		this._mibNode = mNode;
		this._name = (String) mNode.getName();
		this._version = 1;
		this._variables = mNode.getObjects();
		this._variableOIDs = mNode.getObjectsOIDs();
		this._description = mNode.getDescription();
		this._enterpriseOID = mNode.getOID().toString();
	}

	/**
	 * Get the corresponding MIB tree node of this TrapInfo.
	 */
	public MibNode getMibTreeNode() {
		return _mibNode;
	}

	/**
	 * Get the trap sequence number.
	 */
	public int getTrapNumber() {
		return _trapNumber;
	}

	/**
	 * Set the trap sequence number.
	 */
	public void setTrapNumber(int trapNumber) {
		this._trapNumber = trapNumber;
	}

	/**
	 * Get the trap name.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Set the trap name
	 */
	public void setName(String name) {
		// Unlike setValue, this passes the name through convertToJavaName.
		this._name = GeneralUtils.convertToJavaName(name);
	}

	/**
	 * Get the variable names accompanying the trap.
	 */
	public String[] getVariables() {
		// Returns the stored array itself, so later changes to it show here.
		return _variables;
	}

	/**
	 * Set the variable names accompanying the trap.
	 */
	public void setVariables(String[] variables) {
		this._variables = variables;
	}

	/**
	 * Get the variable names accompanying the trap.
	 */
	public String[] getObjects() {
		// Alias of getVariables; both read _variables.
		return _variables;
	}

	/**
	 * Set the variables accompanying the trap.
	 */
	public void setObjects(String[] variables) {
		this._variables = variables;
	}

	/**
	 * Get OIDs of variables accompanying the trap.
	 */
	public String[] getVariableOIDs() {
		return _variableOIDs;
	}

	/**
	 * Set OIDs of variables accompanying the trap.
	 */
	public void setVariableOIDs(String[] variableOIDs) {
		this._variableOIDs = variableOIDs;
	}

	/**
	 * Get OIDs of variables accompanying the trap.
	 */
	public String[] getObjectsOIDs() {
		// Alias of getVariableOIDs; both read _variableOIDs.
		return _variableOIDs;
	}

	/**
	 * Set OIDs of variables accompanying the trap.
	 */
	public void setObjectsOIDs(String[] objectOIDs) {
		this._variableOIDs = objectOIDs;
	}

	/**
	 * Get the MIB version number.
	 */
	public int getVersion() {
		return _version;
	}

	/**
	 * Set the MIB version number.
	 */
	public void setVersion(int version) {
		this._version = version;
	}

	/**
	 * Get the manufacture name under which this trap is created.
	 */
	public String getEnterprise() {
		return _enterprise;
	}

	/**
	 * Set the manufacture name under which this trap is created.
	 */
	public void setEnterprise(String enterprise) {
		this._enterprise = enterprise;
	}

	/**
	 * Indicates whether the trap is generic trap.
	 * <p>
	 * 
	 * @return true if the trap is generic trap.
	 */
	public boolean isGeneric() {
		// Requires _enterprise to be set; setValue does not set it.
		return _enterprise.equalsIgnoreCase("snmp");
	}

	/**
	 * Get the manufacture OID under which this trap is created.
	 */
	public String getEnterpriseOID() {
		return _enterpriseOID;
	}

	/**
	 * Set the manufacture OID under which this trap is created.
	 */
	public void setEnterpriseOID(String enterpriseOID) {
		this._enterpriseOID = enterpriseOID;
	}

	/**
	 * Get the description of this trap.
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * Returns the TrapInfo object description.
	 * <p>
	 * 
	 * @return the text listing the trap fields and variables.
	 */
	@Override
	public String toString() {
		boolean normal = MibBrowserUtil.isNormalMode();

		String v = "name=" + _name + "\n" + "enterprise=" + _enterprise + "\n"
				+ "enterpriseOID=" + _enterpriseOID + "\n" + "trapnumber="
				+ _trapNumber + "\n" + "desc=" + _description + "\n" + "\n"
				+ "variables=\n";

		// Variables are listed only in normal mode and only when present.
		if (normal && _variables != null)

			for (int i = 0; i < _variables.length; i++) {
				// _variableOIDs must be at least as long as _variables.
				v += _variables[i] + " (" + _variableOIDs[i] + ")\n";
			}

		return v;
	}

}
