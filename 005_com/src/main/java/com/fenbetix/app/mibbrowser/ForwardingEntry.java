/*
 * Serializable row that joins a bridge port (source) with a host seen on it (target) and exposes
 * their fields as flat strings. Every interface getter goes through source.getNetworkInterface(),
 * so setSource must be called before any of them. When no interface is attached, these getters
 * fall back to empty strings, to null for ifIndex and to "0" for speed. The host getters return
 * null while no target is set.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class ForwardingEntry implements Serializable
{
	private BridgeInterfaceInfo source;
	private HostInfo target;
	
	public void setSource(BridgeInterfaceInfo b)
	{
		source = b;
	}
	
	public InterfaceInfo getSourceInterface()
	{
		return source.getNetworkInterface();
	}
	
	public void setTarget(HostInfo h)
	{
		target = h;
	}
	
	public BridgeInterfaceInfo getSource()
	{
		return source;
	}
	
	public HostInfo getTarget()
	{
		return target;
	}
	
	public String getVlanID()
	{
		InterfaceInfo ii = source.getNetworkInterface();
		if(ii==null)
		{
			return "";
		}
		return ii.getVlans();
	}
	
	public String getIfIndex()
	{
		InterfaceInfo ii = source.getNetworkInterface();
		if(ii==null)
		{
			return null;
		}
		return ii.getIfIndex();
	}
	
	public String getIfDescr()
	{
		InterfaceInfo ii = source.getNetworkInterface();
		if(ii==null)
		{
			return "";
		}
		return ii.getIfDescr();
	}
	
	public String getIfSpeed()
	{
		InterfaceInfo ii = source.getNetworkInterface();
		if(ii==null)
		{
			return "0";
		}
		return ii.getIfSpeed();
	}
	
	public String getIfType()
	{
		InterfaceInfo ii = source.getNetworkInterface();
		if(ii==null)
		{
			return "";
		}
		return ii.getIfType();
	}
	
	/**
	 * Wraps the status in HTML so that a Swing cell renders it bold. Exactly "up" shows green;
	 * anything else shows red, including a null status, which appears as the text null.
	 */
	public String getIfOperStatus()
	{
		if(source.getNetworkInterface()==null)
		{
			return "";
		}
		String stat = source.getNetworkInterface().getIfOperStatus();
		if("up".equals(stat))
		{
			return "<html><font color=green><b>"+stat+"</b></font>";
		}
		
		return "<html><font color=red><b>"+stat+"</b></font>";
	}
	
	public String getIfName()
	{
		InterfaceInfo ii = source.getNetworkInterface();
		if(ii==null)
		{
			return "";
		}
		return ii.getIfName();
	}
	
	public String getBasePort()
	{
		return source.getDot1dBasePort();
	}
	
	public String getPhysAddress()
	{
		if(target==null)
		{
			return null;
		}
		return target.getDot1dTpFdbAddress();
	}
	
	public String getIP()
	{
		if(target==null)
		{
			return null;
		}
		return target.getIpNetToMediaNetAddress();
	}
	
	public String getHostName()
	{
		if(target==null)
		{
			return null;
		}
		return target.getHostName();
	}
}
