package com.bratavik.common.graph;

import com.bratavik.common.util.StringUtil;

public class GraphXMLReader$IntegerDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String s) {
        // Returns null instead of throwing when StringUtil.isDigit rejects the text.
        if (StringUtil.isDigit(s)) {
            return Integer.valueOf(s);
        } else {
            return null;
        }
    }
}
