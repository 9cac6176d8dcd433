package com.bratavik.mainframe.nodes;

import java.beans.PropertyEditor;
import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * The width of the connection's line.
 */
class NetConnectionNode$LineWidth extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineWidth(NetConnectionNode node, String name) {
		super(node, name, Float.class);
	}

	Object read(Map attributes) {
		return Float.valueOf(GraphConstants.getLineWidth(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setLineWidth(attributes, ((Float) value).floatValue());
	}

	public PropertyEditor getPropertyEditor() {
		return new NetConnectionNode$LineWidth$1(this);
	}
}
