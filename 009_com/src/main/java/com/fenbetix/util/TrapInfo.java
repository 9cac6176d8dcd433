/*
 * Holds one trap definition as plain fields, filled either from a MibNode through setValue or
 * field by field through the setters. setValue copies the name, the objects and their OIDs, the
 * description and the node's OID string, and fixes the version at 1; it does not set the
 * enterprise name, which needs setEnterprise. The Variables and Objects accessor pairs read and
 * write the same two arrays.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * Defines a trap definition.
 */
public class TrapInfo implements Serializable
{
    public TrapInfo()
    {
    }

    public TrapInfo(MibNode node)
    {
        setValue(node);
    }

    public void setValue(MibNode node)
    {
        this._mibNode = node;
        // The name is taken as the node gives it; only setName passes a name through
        // MiscUtil.convertToJavaName.
        this._name = (String) node.getName();
        _version = 1;
        _variables = node.getObjects();
        _variableOIDs = node.getObjectsOIDs();
        _description = node.getDescription();
        _enterpriseOID = node.getOID().toString();
    }

    public MibNode getMibTreeNode()
    {
        return _mibNode;
    }

    public int getTrapNumber()
    {
        return _trapNumber;
    }

    public void setTrapNumber(int val)
    {
        this._trapNumber = val;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        this._name = MiscUtil.convertToJavaName(name);
    }

    public String[] getVariables()
    {
        return _variables;
    }

    public void setVariables(String[] vars)
    {
        this._variables = vars;
    }

    public String[] getObjects()
    {
        return _variables;
    }

    public void setObjects(String[] vars)
    {
        this._variables = vars;
    }

    public String[] getVariableOIDs()
    {
        return _variableOIDs;
    }

    public void setVariableOIDs(String[] ids)
    {
        this._variableOIDs = ids;
    }

    public String[] getObjectsOIDs()
    {
        return _variableOIDs;
    }

    public void setObjectsOIDs(String[] ids)
    {
        this._variableOIDs = ids;
    }

    public int getVersion()
    {
        return _version;
    }

    public void setVersion(int val)
    {
        this._version = val;
    }

    public String getEnterprise()
    {
        return _enterprise;
    }

    public void setEnterprise(String val)
    {
        _enterprise = val;
    }

    public boolean isGeneric()
    {
        // Calls equalsIgnoreCase on _enterprise, so setEnterprise must have supplied a non-null
        // value before this is called.
        return _enterprise.equalsIgnoreCase("snmp");
    }

    public String getEnterpriseOID()
    {
        return _enterpriseOID;
    }

    public void setEnterpriseOID(String val)
    {
        _enterpriseOID = val;
    }

    public String getDescription()
    {
        return _description;
    }

    public String toString()
    {
        int i = 0;
        String s = "name=" + _name + "\n" + "enterprise=" + _enterprise + "\n" +
                   "enterpriseOID=" + _enterpriseOID + "\n" +
                   "trapnumber=" + _trapNumber + "\n" +
                   "desc=" + _description + "\n";
        s += "\nvariables=\n";
        if (_variables == null)
        {
            return s;
        }
        // Each variable is printed beside the OID at the same index, so _variableOIDs needs at
        // least as many entries as _variables.
        for (; i < _variables.length; i++)
        {
            s += _variables[i] + " (" + _variableOIDs[i] + ")\n";
        }
        return s;
    }

    int _version = 0;
    String _name;
    String _enterprise;
    String _enterpriseOID;
    String[] _variables;
    String[] _variableOIDs;
    String _description;
    int _trapNumber;
    MibNode _mibNode;
}
