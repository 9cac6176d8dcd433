package com.bratavik.common.graph;

import com.bratavik.common.util.StringUtil;

import java.net.URL;

public class GraphXMLReader$IconDecode implements GraphXMLReader$DecodeValue {
    @Override
    public Object decode(String s) {
        try {
            // Replaces @HOME@ with APP_HOME and loads the result as a URL. If that fails, the
            // string is used as an ImageIcon file name.
            s = StringUtil.replaceString(s, "@HOME@", GraphXMLConstants.APP_HOME);
            return new ImageIconBean(new URL(s));
        } catch (Exception e) {
            return new javax.swing.ImageIcon(s);
        }
    }
}
