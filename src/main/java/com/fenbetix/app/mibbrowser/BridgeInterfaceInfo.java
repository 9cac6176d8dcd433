/*
 * Serializable holder that pairs an InterfaceInfo with its dot1dBasePort value, kept as a String.
 * Both fields are null until their setters are called.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class BridgeInterfaceInfo implements Serializable {
    private InterfaceInfo networkInterface;
    private String dot1dBasePort;

    public void setDot1dBasePort(String dot1dBasePort) {
        this.dot1dBasePort = dot1dBasePort;
    }

    public void setNetworkInterface(InterfaceInfo networkInterface) {
        this.networkInterface = networkInterface;
    }

    public String getDot1dBasePort() {
        return this.dot1dBasePort;
    }

    public InterfaceInfo getNetworkInterface() {
        return this.networkInterface;
    }
}
