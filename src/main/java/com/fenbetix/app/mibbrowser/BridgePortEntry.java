/*
 * Serializable holder pairing a bridge port number, stored as a string, with its network interface
 * entry. It is filled through setters after the no-argument constructor, and both fields stay null
 * until they are set.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class BridgePortEntry implements Serializable
{
	private String dot1dBasePort;
	private InterfaceEntry networkInterface;
	
	public BridgePortEntry()
	{
		
	}
	
	public void setDot1dBasePort(String dot1dBasePort)
	{
		this.dot1dBasePort = dot1dBasePort;
	}
	
	public void setNetworkInterface(InterfaceEntry networkInterface)
	{
		this.networkInterface = networkInterface;
	}
	
	public String getDot1dBasePort()
	{
		return dot1dBasePort;
	}
	
	public InterfaceEntry getNetworkInterface()
	{
		return networkInterface;
	}

}
