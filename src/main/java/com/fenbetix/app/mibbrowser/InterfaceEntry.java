/*
 * Keeps six string attributes for one interface entry; each setter overwrites its field and the
 * paired getter returns that value unchanged, with no link between fields.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * Serializable holder of interface attributes, all stored as strings without parsing or checks.
 * Any field stays null until it is set.
 */
public class InterfaceEntry implements Serializable
{
	
	/**
	 * Held as text, so any numeric ordering or comparison is left to callers.
	 */
	private String ifIndex;
	
	private String ifDescr;
	
	/**
	 * No unit or number format is enforced on this value.
	 */
	private String ifSpeed;
	
	private String ifType;
	
	private String ifOperStatus;
	
	private String ifName;
	
	/**
	 * Setters accept null, so a field can be cleared after being set.
	 */
	public void setIfIndex(String ifIndex)
	{
		this.ifIndex = ifIndex;
	}
	
	public void setIfDescr(String ifDescr)
	{
		this.ifDescr = ifDescr;
	}
	
	public void setIfSpeed(String ifSpeed)
	{
		this.ifSpeed = ifSpeed;
	}
	
	public void setIfType(String ifType)
	{
		this.ifType = ifType;
	}
	
	public void setIfOperStatus(String ifOperStatus)
	{
		this.ifOperStatus = ifOperStatus;
	}

	public void setIfName(String ifName)
	{
		this.ifName = ifName;
	}
	
	public String getIfIndex()
	{
		return ifIndex;
	}
	
	public String getIfSpeed()
	{
		return ifSpeed;
	}
	
	public String getIfDescr()
	{
		return ifDescr;
	}
	
	public String getIfType()
	{
		return ifType;
	}
	
	public String getIfOperStatus()
	{
		return ifOperStatus;
	}
	
	public String getIfName()
	{
		return ifName;
	}
}
