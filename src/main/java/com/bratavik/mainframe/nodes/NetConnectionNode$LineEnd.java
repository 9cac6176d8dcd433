package com.bratavik.mainframe.nodes;

import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * The decoration at the end of the line (an arrow kind).
 */
class NetConnectionNode$LineEnd extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineEnd(NetConnectionNode node, String name) {
		super(node, name, Integer.class);
	}

	Object read(Map attributes) {
		return Integer.valueOf(GraphConstants.getLineEnd(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setLineEnd(attributes, ((Integer) value).intValue());
	}
}
