package com.bratavik.server.util;

/**
 * One NetBIOS name of a host and the MAC address of the adapter it belongs to, as JNbtstat
 * lists them.
 */
public class NbInfo {
    private final String _nbName;
    private final String _macAddress;

    public NbInfo(String nbName, String macAddress) {
        _nbName = nbName;
        _macAddress = macAddress;
    }

    public String getNbName() {
        return _nbName;
    }

    public String getMacAddress() {
        return _macAddress;
    }
}
