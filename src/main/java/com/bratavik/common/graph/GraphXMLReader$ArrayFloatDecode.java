package com.bratavik.common.graph;

/**
 * Decodes a comma-separated list, such as "1.5,2,3", into float[]{1.5f, 2f, 3f}. A non-numeric
 * part throws.
 */
public class GraphXMLReader$ArrayFloatDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String valueString) {
        String[] sa = GraphXMLReader.split(valueString, ",");
        float[] floatArr = new float[sa.length];
        for (int i = 0; i < sa.length; i++) {
            floatArr[i] = Float.parseFloat(sa[i]);

            if (NetworkGraphModel.loopGuard) {
                break;
            }
        }

        return floatArr;
    }
}
