package com.bratavik.common.graph;

import com.bratavik.common.util.AppUtil;

/**
 * Values shared by the topology graph XML readers and writers. Icon and background paths in the
 * files start with "@HOME@", which stands for APP_HOME, the installation directory.
 */
public interface GraphXMLConstants {
    String APP_HOME = AppUtil.getAppHomeDirectory();
}
