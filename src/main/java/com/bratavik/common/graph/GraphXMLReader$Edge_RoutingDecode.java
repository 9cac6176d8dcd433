package com.bratavik.common.graph;

import org.jgraph.graph.GraphConstants;

public class GraphXMLReader$Edge_RoutingDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String s) {
        // Only "simple" maps to a routing; every other string gives null.
        if (s.equals("simple")) {
            return GraphConstants.ROUTING_SIMPLE;
        } else {
            return null;
        }
    }
}
