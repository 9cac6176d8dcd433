/*
 * Serializable holder that pairs a dot1dBasePort value with its InterfaceInfo, set and read
 * through plain accessors with no validation.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * Store bridge port settings
 */
public class BridgePortSettings implements Serializable {
    /**
     * Kept as a String, not parsed as a number; null until set.
     */
    private String _dot1dBasePort;
    private InterfaceInfo _networkInterface;

    public void setDot1dBasePort(String s) {
        _dot1dBasePort = s;
    }

    public void setNetworkInterface(InterfaceInfo ni) {
        _networkInterface = ni;
    }

    public String getDot1dBasePort() {
        return _dot1dBasePort;
    }

    public InterfaceInfo getNetworkInterface() {
        return _networkInterface;
    }
}
