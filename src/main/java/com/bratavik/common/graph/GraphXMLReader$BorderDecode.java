package com.bratavik.common.graph;

import java.awt.Color;

public class GraphXMLReader$BorderDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String valueString) {
        // "L,<packed RGB>,<thickness>" gives a line border and "B,<bevel type>" a bevel border.
        // Any other tag gives a black line one pixel thick.
        String[] sa = GraphXMLReader.split(valueString, ",");
        if (sa[0].equals("L")) {
            Color color = new Color(Integer.parseInt(sa[1]));
            int index = Integer.parseInt(sa[2]);
            return javax.swing.BorderFactory.createLineBorder(color, index);
        } else if (sa[0].equals("B")) {
            return javax.swing.BorderFactory.createBevelBorder(Integer.parseInt(sa[1]));
        } else {
            return javax.swing.BorderFactory.createLineBorder(Color.black, 1);
        }
    }
}
