/*
 * Thread that resolves a device's IP address to a host name and passes it, with the device's MAC
 * address, to InterfaceTreeModel.updateName, so a slow lookup can run outside the caller's thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.HostUtil;

public class HostNameResolver extends Thread
{
	private InterfaceTreeModel nameTable;
	private PortMapping device;

	public HostNameResolver(InterfaceTreeModel table, PortMapping dev)
	{
		this.nameTable = table;
		this.device = dev;
	}

	public void run()
	{
		// Both values are read when the thread runs, not when it is built.
		String ip = this.device.getIP();
		String mac = this.device.getPhysAddress();
		try
		{
			String name = HostUtil
					.getHostName(ip);
			this.nameTable.updateName(mac, name);
		}
		catch (Exception e)
		{
			// lookup failures leave the name unchanged
		}
	}
}
