package com.bratavik.mainframe.nodes;

import java.beans.PropertyEditor;
import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * The size of the decoration at the start of the line.
 */
class NetConnectionNode$LineBeginSize extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineBeginSize(NetConnectionNode node, String name) {
		super(node, name, Integer.class);
	}

	Object read(Map attributes) {
		return Integer.valueOf(GraphConstants.getBeginSize(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setBeginSize(attributes, ((Integer) value).intValue());
	}

	public PropertyEditor getPropertyEditor() {
		return new NetConnectionNode$LineBeginSize$1(this);
	}
}
