/*
 * A serializable record of one trap definition: name, enterprise, enterprise OID, description,
 * trap number, version and the names and OIDs of its variables. It can be filled from a MibNode
 * through setValue or field by field through setters. The Variables and Objects accessors read and
 * write the same arrays.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class TrapDefinition implements Serializable
{


	MibNode _mibNode;

	 
	String _name; 
	
	
	String _enterprise;

	 
	String _enterpriseOID; 
	
	 
	String _description; 
	
	 	
	/**
	 * Parallel to _variableOIDs: toString reads both arrays with the same index, so the OID array
	 * must be at least as long.
	 */
	String _variables[]; 
	
	
	String _variableOIDs[]; 
	
	
	/**
	 * Stays 0 until setValue sets it to 1 or setVersion is called.
	 */
	int _version = 0; 
	
	
	int _trapNumber; 


	public TrapDefinition()
	{
	}



	public TrapDefinition(MibNode node)
	{
		setValue(node);
	}



	public void setValue(MibNode node)
	{
		// The name is stored as the node returns it, without the conversion setName applies.
		// _enterprise and _trapNumber keep their earlier values.
		_mibNode = node;
		_name = (String)node.getName();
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



	public void setTrapNumber(int number)
	{
		_trapNumber = number;
	}



	public String getName()
	{
		return _name;
	}



	public void setName(String name)
	{
		// Unlike setValue, this stores the name only after converting it with
		// GeneralUtil.convertToJavaName.
		_name = GeneralUtil.convertToJavaName(name);
	}



	public String[] getVariables()
	{
		return _variables;
	}



	public void setVariables(String variables[])
	{
		_variables = variables;
	}



	public String[] getObjects()
	{
		// Same array as getVariables; changes through either name are seen by both.
		return _variables;
	}



	public void setObjects(String objects[])
	{
		_variables = objects;
	}



	public String[] getVariableOIDs()
	{
		return _variableOIDs;
	}



	public void setVariableOIDs(String oids[])
	{
		_variableOIDs = oids;
	}



	public String[] getObjectsOIDs()
	{
		return _variableOIDs;
	}



	public void setObjectsOIDs(String oids[])
	{
		_variableOIDs = oids;
	}



	public int getVersion()
	{
		return _version;
	}



	public void setVersion(int version)
	{
		_version = version;
	}



	public String getEnterprise()
	{
		return _enterprise;
	}



	public void setEnterprise(String enterprise)
	{
		_enterprise = enterprise;
	}



	public boolean isGeneric()
	{
		// Needs setEnterprise to have run first, since a null _enterprise makes this call throw a
		// NullPointerException. The match ignores case.
		return _enterprise.equalsIgnoreCase("snmp");
	}



	public String getEnterpriseOID()
	{
		return _enterpriseOID;
	}



	public void setEnterpriseOID(String oid)
	{
		_enterpriseOID = oid;
	}



	public String getDescription()
	{
		return _description;
	}



	@Override
	public String toString()
	{
        int flags[] = MibBrowserUtil.getFlags();
		// The header lists every scalar field; one name (OID) line per variable follows only when
		// a flags array is present and variables are set.
		String s = "name=" + _name + "\nenterprise=" + _enterprise + "\nenterpriseOID=" + _enterpriseOID + "\ntrapnumber=" + _trapNumber + "\ndesc=" + _description + "\n" + "\nvariables=\n";
		if(flags != null && _variables != null)
			for(int i = 0; i < _variables.length; i++)
			{
				s = s + _variables[i] + " (" + _variableOIDs[i] + ")\n";
			}

		return s;
	}

}
