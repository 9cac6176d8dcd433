package com.bratavik.common.graph;

import java.util.List;

public class GraphXMLReader$ListDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String valueString) {
        List lstPoint = new java.util.LinkedList();
        String[] sa = GraphXMLReader.split(valueString, ",");
        // Reads "x1,y1,x2,y2" as point pairs. An odd number of parts makes the last pair throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < sa.length; i = i + 2) {
            double x = Double.parseDouble(sa[i]);
            double y = Double.parseDouble(sa[i + 1]);
            lstPoint.add(new org.jgraph.graph.AttributeMap().createPoint(x, y));

            if (NetworkGraphModel.loopGuard) {
                break;
            }
        }

        return lstPoint;
    }
}
