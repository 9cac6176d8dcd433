package com.bratavik.server.performance;

import com.bratavik.common.util.AppUtil;

import java.io.File;

/**
 * Where the server's configuration XML files (server-monitor.xml, client-monitor.xml) are: the
 * conf directory of the application server's home.
 */
public class XmlPath {
    private XmlPath() {
    }

    public static String getConfXmlPath(String fileName) {
        return AppUtil.getAppServerHomeDirectory() + File.separator + "conf" + File.separator + fileName;
    }
}
