package com.bratavik.common.graph;

public class GraphXMLReader$PointDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String valueString) {
        String[] sa = GraphXMLReader.split(valueString, ",");
        // Exactly two parts, such as "10,20", give a Point. Any other count gives null.
        if (sa.length == 2) {
            int x = Integer.parseInt(sa[0]);
            int y = Integer.parseInt(sa[1]);
            return new java.awt.Point(x, y);
        }
        return null;
    }
}
