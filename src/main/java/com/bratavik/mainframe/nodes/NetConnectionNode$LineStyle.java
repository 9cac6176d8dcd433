package com.bratavik.mainframe.nodes;

import java.util.Map;

import org.jgraph.graph.GraphConstants;

/**
 * The line style of the connection (orthogonal, quadratic, bezier or spline).
 */
class NetConnectionNode$LineStyle extends NetConnectionNode$LineProperty {

	NetConnectionNode$LineStyle(NetConnectionNode node, String name) {
		super(node, name, Integer.class);
	}

	Object read(Map attributes) {
		return Integer.valueOf(GraphConstants.getLineStyle(attributes));
	}

	void write(Map attributes, Object value) {
		GraphConstants.setLineStyle(attributes, ((Integer) value).intValue());
	}
}
