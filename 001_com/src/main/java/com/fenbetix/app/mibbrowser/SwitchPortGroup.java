/*
 * Groups the discovered links that share a switch port's base port under that switch port; its
 * display text is the switch port's interface description.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

class SwitchPortGroup
{
	List ports;

	DiscoveryLink switchPort;

	public SwitchPortGroup(DiscoveryLink switchPort, List ports)
	{
		this.ports = ports;
		this.switchPort = switchPort;
	}

	public List getChildren()
	{
		List children = new ArrayList();
		String parentPortNumber = switchPort.getBasePort();

		// j counts only matches, so children are numbered 1, 2, ... in list order; with base ports
		// 3, 5, 3 and a parent port of 3, the two matches get 1 and 2.
		for (int i = 0, sz = ports.size(), j = 1; i < sz; i++)
		{
			DiscoveryLink port = (DiscoveryLink) ports.get(i);
			if (parentPortNumber.equals(port.getBasePort()))
			{
				children.add(new InterfaceItem(port, j));
				j++;
			}
		}
		return children;
	}

	public String toString()
	{
		return switchPort.getIfDescr();
	}

	public DiscoveryLink getSwitchPortNode(){
		return this.switchPort;
	}
}
