/*
 * Holds the description of one trap type, filled either from a MibNode by setValue or field by
 * field through setters. Two accessor pairs share storage: getVariables and getObjects both use
 * _variables, and getVariableOIDs and getObjectsOIDs both use _variableOIDs. toString lists the
 * fields and each variable with its OID.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * TrapInfo represents information of a trap type.
*/
public class TrapInfo implements Serializable {
    public TrapInfo() {
    }

    public TrapInfo(MibNode node) {
        // Delegates to setValue, which reads from the node at once, so node must be non-null.
        setValue(node);
    }

    public void setValue(MibNode node) {
        _mibNode = node;

        // The node name is stored as is, while setName converts its argument with
        // GeneralUtil.convertToJavaName.
        _name = (String) node.getName();
        // Traps built from a node get version 1; a default-constructed instance keeps 0.
        _version = 1;
        _variables = node.getObjects();
        _variableOIDs = node.getObjectsOIDs();
        _description = node.getDescription();
        // The enterprise OID is the node's own OID; _enterprise is left untouched, so isGeneric
        // still needs setEnterprise to have been called.
        _enterpriseOID = node.getOID().toString();
    }

    public MibNode getMibTreeNode() {
        return _mibNode;
    }

    public int getTrapNumber() {
        return _trapNumber;
    }

    public void setTrapNumber(int trapNumber) {
        _trapNumber = trapNumber;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = GeneralUtil.convertToJavaName(name);
    }

    public String[] getVariables() {
        return _variables;
    }

    public void setVariables(String[] vars) {
        _variables = vars;
    }

    /**
     * Returns variable names in this trap.
    */
    public String[] getObjects() {
        return _variables;
    }

    /**
     * Sets the variable names in this trap.
    */
    public void setObjects(String[] variables) {
        _variables = variables;
    }

    public String[] getVariableOIDs() {
        return _variableOIDs;
    }

    public void setVariableOIDs(String[] oids) {
        _variableOIDs = oids;
    }

    /**
     * Returns OIDs of variables in this trap.
    */
    public String[] getObjectsOIDs() {
        return _variableOIDs;
    }

    /**
     * Sets the OIDs of the variables in this trap.
    */
    public void setObjectsOIDs(String[] variableOIDs) {
        _variableOIDs = variableOIDs;
    }

    public int getVersion() {
        return _version;
    }

    public void setVersion(int version) {
        _version = version;
    }

    public String getEnterprise() {
        return _enterprise;
    }

    public void setEnterprise(String enterprise) {
        _enterprise = enterprise;
    }

    public boolean isGeneric() {
        // A case-insensitive check against snmp; _enterprise must be non-null, or this call throws
        // NullPointerException.
        return _enterprise.equalsIgnoreCase("snmp");
    }

    public String getEnterpriseOID() {
        return _enterpriseOID;
    }

    public void setEnterpriseOID(String oid) {
        _enterpriseOID = oid;
    }

    public String getDescription() {
        return _description;
    }

    public String toString() {
        int i;
        String ret = "name=" + _name +
            "\nenterprise=" + _enterprise +
            "\nenterpriseOID=" + _enterpriseOID +
            "\ntrapnumber=" + _trapNumber +
            "\ndesc=" + _description
            + "\n";

        ret += "\nvariables=\n";
        if (_variables != null) {
            for (i = 0; i < _variables.length; i++) {
                // The same index is used for both arrays, so _variableOIDs must be non-null and at
                // least as long as _variables.
                ret += _variables[i] + " (" + _variableOIDs[i] + ")\n";
            }
        }
        return ret;
    }

    MibNode _mibNode;

    String _name;
    String _enterprise, _enterpriseOID;
    String[] _variables, _variableOIDs;

    int _version = 0;

    int _trapNumber;

    String _description;
}
