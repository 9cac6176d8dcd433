package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;

import java.io.Serializable;

/**
 * The SNMP request a rule sends when a matching trap arrives (RuleActions): a SET (operation 0)
 * of the typed value, or a GET (operation 1), of one OID on the agent. Stored with the rule's
 * actions.
 */
public class OpOnTrap implements Serializable
{
	private int operation;
	private Oid oid;
	private AgentProperties agentProperties;
	/** the value type name of the SET, as the OID value editor gives it */
	private String dataType;
	private String value;

	public int getOperation()
	{
		return operation;
	}

	public void setOperation(int operation)
	{
		this.operation = operation;
	}

	public Oid getOid()
	{
		return oid;
	}

	public void setOid(Oid oid)
	{
		this.oid = oid;
	}

	public AgentProperties getAgentProperties()
	{
		return agentProperties;
	}

	public void setAgentProperties(AgentProperties agentProperties)
	{
		this.agentProperties = agentProperties;
	}

	public String getDataType()
	{
		return dataType;
	}

	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
