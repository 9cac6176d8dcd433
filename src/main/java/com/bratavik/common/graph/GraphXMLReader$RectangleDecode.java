package com.bratavik.common.graph;

public class GraphXMLReader$RectangleDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String valueString) {
        String[] sa = GraphXMLReader.split(valueString, ",");
        // Four parts are x, y, width and height, such as "0,0,100,50" for a 100x50 rectangle at
        // the origin. Any other count gives null.
        if (sa.length == 4) {
            int x = Integer.parseInt(sa[0]);
            int y = Integer.parseInt(sa[1]);
            int width = Integer.parseInt(sa[2]);
            int height = Integer.parseInt(sa[3]);
            return new java.awt.Rectangle(x, y, width, height);
        }
        return null;
    }
}
