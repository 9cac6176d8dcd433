package com.bratavik.common.graph;

public class GraphXMLReader$FontDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String valueString) {
        // Expects "name,size,style", such as "Dialog,12,1"; the Font constructor takes style
        // before size. Other part counts give null.
        String[] sa = GraphXMLReader.split(valueString, ",");
        if (sa.length == 3) {
            String name = sa[0];
            int size = Integer.parseInt(sa[1]);
            int style = Integer.parseInt(sa[2]);
            return new java.awt.Font(name, style, size);
        }
        return null;
    }
}
