package com.bratavik.server.msp.probe;

import com.bratavik.common.msp.ProbeSetting;
import com.bratavik.server.util.ServerConfig;

/**
 * The probe's link to its master: the settings it reaches the master with, kept in the server's
 * properties (the master's host and port as ProbeDao.getMasterProbe reads them, and the user name
 * and password the probe presents there).
 */
public class ProbeMSP {
    static final String MASTER_HOST = "msp.masterHost";
    static final String MASTER_PORT = "msp.masterPort";
    static final String MASTER_USER = "msp.masterUser";
    static final String MASTER_PASSWORD = "msp.masterPassword";

    /** The stored settings; a value never set is null (the port then means the default). */
    public ProbeSetting getProbeSetting() {
        ProbeSetting setting = new ProbeSetting();
        setting.setMasterHost(ServerConfig.getProperty(MASTER_HOST));
        setting.setPort(ServerConfig.getProperty(MASTER_PORT));
        setting.setUsername(ServerConfig.getProperty(MASTER_USER));
        setting.setPassword(ServerConfig.getProperty(MASTER_PASSWORD));
        return setting;
    }
}
