package com.bratavik.mainframe.nodes;

import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * Whether the decoration at the end of the line is filled.
 */
class NetConnectionNode$LineEndFill extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineEndFill(NetConnectionNode node, String name) {
		super(node, name, Boolean.class);
	}

	Object read(Map attributes) {
		return Boolean.valueOf(GraphConstants.isEndFill(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setEndFill(attributes, ((Boolean) value).booleanValue());
	}
}
