package com.bratavik.common.graph;

public class GraphXMLReader$FloatDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String s) {
        // Non-numeric text throws NumberFormatException, and null throws NullPointerException.
        return Float.valueOf(s);
    }
}
