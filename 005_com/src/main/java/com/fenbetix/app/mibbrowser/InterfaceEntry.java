/*
 * Pairs a ForwardingEntry with an interface index for display: toString shows a localized
 * Interface. label followed by the index, or the link's interface description when the index is
 * -1.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

class InterfaceEntry {

	ForwardingEntry link;
	int ifIndex;
	
	/**
	 * Creates a new instance of InterfaceEntry 
	 */
	public InterfaceEntry(ForwardingEntry link, int ifIndex) {
		this.link = link;
		this.ifIndex = ifIndex;
	}
	
	public ForwardingEntry getLink() {
		return link;
	}
	
	public String toString() {
		if(ifIndex != -1)
			return MibBrowserUtil.getString("Interface.")+ifIndex;
		else
			return link.getIfDescr();
	}
	
}
