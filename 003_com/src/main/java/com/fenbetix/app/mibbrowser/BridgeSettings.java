/*
 * Holds two bridge values, a base port string and a network interface, as a serializable bean
 * whose setters store each value and whose getters return it unchanged.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/* Bridge settings */
public class BridgeSettings implements Serializable
{
	/* Constructor */
	public BridgeSettings()
	{
	}

	public void setDot1dBasePort(String priority)
	{
		_dot1dBasePort = priority;
	}

	public void setNetworkInterface(InterfaceDescriptor networkInterface)
	{
		_networkInterface = networkInterface;
	}

	public String getDot1dBasePort()
	{
		return _dot1dBasePort;
	}

	public InterfaceDescriptor getNetworkInterface()
	{
		return _networkInterface;
	}

	private String _dot1dBasePort;
	private InterfaceDescriptor _networkInterface;
}
