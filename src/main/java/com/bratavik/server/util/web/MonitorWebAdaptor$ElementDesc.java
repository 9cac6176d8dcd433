package com.bratavik.server.util.web;

class MonitorWebAdaptor$ElementDesc {

	MonitorWebAdaptor$NodeDesc node;
	int size;

	public MonitorWebAdaptor$ElementDesc(MonitorWebAdaptor$NodeDesc aNode, int aSize) {
		node = aNode;
		size = aSize;
	}

	public MonitorWebAdaptor$NodeDesc getNode() {
		return node;
	}

	public int size() {
		return size;
	}

}
