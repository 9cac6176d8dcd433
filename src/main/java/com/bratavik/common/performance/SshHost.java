/*
 * Remote protocol host tagged with the SSH constant id, which is looked up once at class
 * initialization.
 */
package com.bratavik.common.performance;

public class SshHost extends RemoteProtocolHost {
    public static final String SSH = "SSH";
    public static final int SSH_ID = MonitorHelper.getConstantId(SSH);
    @Override
    protected int getProtocolType() {
        return SSH_ID;
    }
}
