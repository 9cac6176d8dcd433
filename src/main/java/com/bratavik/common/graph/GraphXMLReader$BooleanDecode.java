package com.bratavik.common.graph;

public class GraphXMLReader$BooleanDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String s) {
        // Only "true", ignoring case, gives TRUE. Anything else, null included, gives FALSE.
        return Boolean.valueOf(s);
    }
}
