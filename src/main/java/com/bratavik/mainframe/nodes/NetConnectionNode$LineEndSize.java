package com.bratavik.mainframe.nodes;

import java.beans.PropertyEditor;
import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * The size of the decoration at the end of the line.
 */
class NetConnectionNode$LineEndSize extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineEndSize(NetConnectionNode node, String name) {
		super(node, name, Integer.class);
	}

	Object read(Map attributes) {
		return Integer.valueOf(GraphConstants.getEndSize(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setEndSize(attributes, ((Integer) value).intValue());
	}

	public PropertyEditor getPropertyEditor() {
		return new NetConnectionNode$LineEndSize$1(this);
	}
}
