package com.bratavik.mainframe.nodes;

import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * The decoration at the start of the line (an arrow kind).
 */
class NetConnectionNode$LineBegin extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineBegin(NetConnectionNode node, String name) {
		super(node, name, Integer.class);
	}

	Object read(Map attributes) {
		return Integer.valueOf(GraphConstants.getLineBegin(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setLineBegin(attributes, ((Integer) value).intValue());
	}
}
