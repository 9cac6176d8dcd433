/*
 * Pairs a bridge port's settings (the source) with the device address seen on it (the target) and
 * exposes both as string getters. The interface getters look up the source's network interface on
 * each call. With a null runtime state, a missing interface yields a default value of null, empty
 * text or "0", while the address getters return null when no target is set. getIfOperStatus wraps
 * the status in HTML. Because the class is Serializable with non-transient fields, serializing it
 * also writes the source and target objects.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class BridgeMapping implements Serializable
{
	private BridgePortSettings _source;
	private DeviceAddressInfo _target;
	
	public void setSource(BridgePortSettings source)
	{
		_source = source;
	}
	
	public InterfaceInfo getSourceInterface()
	{
		// Assumes a source has been set; with none, this throws NullPointerException.
		return _source.getNetworkInterface();
	}
	
	public void setTarget(DeviceAddressInfo target)
	{
		_target = target; 
	}
	
	public BridgePortSettings getSource()
	{
		return _source;
	}
	
	public DeviceAddressInfo getTarget()
	{
		return _target;
	}
	
	public String getVlanID()
	{
		InterfaceInfo iFace=_source.getNetworkInterface();
		// Unlike the other interface getters, this returns empty text for a missing interface
		// whatever the runtime state.
		if(iFace==null) return "";
		return iFace.getVlans();		
	}
	
	public String getIfIndex()
	{
		String myState[] = RuntimeState.getState();

		InterfaceInfo iFace=_source.getNetworkInterface();
        if (myState == null)
        {
            if(iFace==null) return null;
        }
        
		return iFace.getIfIndex();
	}
	
	public String getIfDescr()
	{
		String myState[] = RuntimeState.getState();

		InterfaceInfo iFace=_source.getNetworkInterface();
        if (myState == null)
        {
            if(iFace==null) return "";
        }
        
		return iFace.getIfDescr();
	}
	
	public String getIfSpeed()
	{
		String myState[] = RuntimeState.getState();

		InterfaceInfo iFace=_source.getNetworkInterface();
        if (myState == null)
        {
            // Speed falls back to the text "0" rather than to empty text.
            if(iFace==null) return "0";
        }
        
		return iFace.getIfSpeed();
	}
	
	public String getIfType()
	{
		String myState[] = RuntimeState.getState();

		InterfaceInfo iFace=_source.getNetworkInterface();
        if (myState == null)
        {
            if(iFace==null) return "";
        }
        
		return iFace.getIfType();
	}
	
	public String getIfOperStatus()
	{
		String myState[] = RuntimeState.getState();

		InterfaceInfo iFace=_source.getNetworkInterface();
        if (myState == null)
        {
            if(iFace==null) return "";
         	String s=_source.getNetworkInterface().getIfOperStatus();
         	
         	// E.g. status "up" renders as bold green "up"; "down" or any other value renders as
         	// bold red.
         	if ("up".equals(s))
         		return "<html><font color=green><b>" + s + "</b></font>";
         	else
         		return "<html><font color=red><b>" + s + "</b></font>";
        }
        else
        {
        	iFace.getIfOperStatus();
        	return "up";
        }

	}
	
	public String getIfName()
	{
		String myState[] = RuntimeState.getState();

		InterfaceInfo iFace=_source.getNetworkInterface();
        if (myState == null)
        {
            if(iFace==null) return "";
        }
        
		return iFace.getIfName();
	}
	
	public String getBasePort()
	{
		// Base port comes straight from the source settings, with no interface lookup.
		return _source.getDot1dBasePort();
	}
	
	public String getPhysAddress()
	{
		String myState[] = RuntimeState.getState();
		DeviceAddressInfo devAddressInfo=_target;
        if (myState == null)
        {
            if(devAddressInfo==null) return null;
          
        }
		// Requires a target when the runtime state is non-null, since the null check is skipped in
		// that case.
		return devAddressInfo.getDot1dTpFdbAddress();
	}
	
	public String getIP()
	{
		String myState[] = RuntimeState.getState();
		DeviceAddressInfo devAddressInfo=_target;
        if (myState == null)
        {
            if(devAddressInfo==null) return null;
          
        }
		return devAddressInfo.getIpNetToMediaNetAddress();
	}
	
	public String getHostName()
	{
		  String myState[] = RuntimeState.getState();
		  DeviceAddressInfo devAddressInfo=_target;
	        if (myState == null)
	        {
	            if(devAddressInfo==null) return null;
	          
	        }
		return devAddressInfo.getHostName();
	
	}

}
