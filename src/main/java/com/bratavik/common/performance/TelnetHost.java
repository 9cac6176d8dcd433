/*
 * Remote protocol host tagged with the TELNET constant id, which is looked up once at class
 * initialization.
 */
package com.bratavik.common.performance;

public class TelnetHost extends RemoteProtocolHost {
    public static final String TELNET = "TELNET";
    public static final int TELNET_ID = MonitorHelper.getConstantId(TELNET);
    @Override
    protected int getProtocolType() {
        return TELNET_ID;
    }
}
