package com.bratavik.common.graph;

import java.awt.Color;

public class GraphXMLReader$ColorDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String valueString) {
        String[] sa = GraphXMLReader.split(valueString, ",");
        // Three parts are red, green and blue, such as "255,0,0". Any other count parses the whole
        // string as one packed RGB int, so "255,0" throws.
        if (sa.length == 3) {
            int red = Integer.parseInt(sa[0]);
            int green = Integer.parseInt(sa[1]);
            int blue = Integer.parseInt(sa[2]);
            return new Color(red, green, blue);
        } else {
            return new Color(Integer.parseInt(valueString));
        }
    }
}
