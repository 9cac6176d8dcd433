package com.bratavik.mainframe.nodes;

import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * Whether the decoration at the start of the line is filled.
 */
class NetConnectionNode$LineBeginFill extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineBeginFill(NetConnectionNode node, String name) {
		super(node, name, Boolean.class);
	}

	Object read(Map attributes) {
		return Boolean.valueOf(GraphConstants.isBeginFill(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setBeginFill(attributes, ((Boolean) value).booleanValue());
	}
}
