package com.bratavik.mainframe.nodes;

import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.graph.NetworkGraph;

import org.openide.nodes.PropertySupport;

/**
 * The bandwidth of the connection in Mbps (-1 when unknown); a new value is saved with the
 * current graph.
 */
class NetConnectionNode$BandwidthProperty extends PropertySupport.ReadWrite {
	private final NetConnectionNode node;

	NetConnectionNode$BandwidthProperty(NetConnectionNode node, String name) {
		super(name, Long.class, name, name);
		this.node = node;
	}

	public Object getValue() {
		return Long.valueOf(node.getConnection().getBandwidth());
	}

	public void setValue(Object value) {
		node.getConnection().setBandwidth(((Long) value).longValue());
		NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();
		if (graph != null) {
			graph.saveChanged();
		}
	}

	public boolean canWrite() {
		return node.isGraphEditable();
	}
}
