/*
 * Wraps a ForwardingEntry with an index and chooses the label that is displayed for it.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

class InterfaceItem {

	ForwardingEntry _link;
	int _index;

	public InterfaceItem(ForwardingEntry link, int index) {
		this._link = link;
		this._index = index;
	}

	public ForwardingEntry getLink() {
		return this._link;
	}

	public String toString() {
		// Shows "Interface." plus the index unless getMode is 0 or the index is -1; in those cases
		// the entry's ifDescr is shown.
		return BuildMode.getMode() != 0 && this._index != -1 ? MibBrowserUtil.getString("Interface.") + this._index : this._link.getIfDescr();
	}
}
