/*
 * Pairs a PortMapping with an interface index; toString shows a localized "Interface." label
 * followed by the index, or the link's ifDescr when the index is -1.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

class InterfaceItem {
	PortMapping link;
	int index;
	public InterfaceItem(PortMapping link, int index) {
		this.link = link;
		this.index = index;
	}

	public PortMapping getLink()
	{
		return link;
	}
	
	
	public String toString() {
		if (index != -1) {
			return MibBrowserUtil
					.getString("Interface.") + index;
		}

		return link.getIfDescr();
	}
}
