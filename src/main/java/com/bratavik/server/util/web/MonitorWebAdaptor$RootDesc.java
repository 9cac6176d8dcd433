package com.bratavik.server.util.web;

import org.dom4j.Element;

class MonitorWebAdaptor$RootDesc extends MonitorWebAdaptor$NodeDesc {

	boolean changed;

	public MonitorWebAdaptor$RootDesc(Element anElement, boolean aChanged) {
		super(anElement);
		changed = aChanged;
	}

	/**
	 * @return Returns the changed.
	 */
	public boolean isChanged() {
		return changed;
	}
}
