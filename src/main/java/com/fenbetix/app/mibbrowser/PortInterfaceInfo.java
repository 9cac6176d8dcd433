/*
 * A serializable pair of a dot1dBasePort value, held as a String, and an InterfaceInfo; the
 * accessors only store and return the two fields.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/**
 * PortInterfaceInfo represents an association between base port and interface.
 */
public class PortInterfaceInfo implements Serializable{
    private String basePort;
    private InterfaceInfo interfaceInfo;

    public void setDot1dBasePort(String basePort) {
        this.basePort = basePort;
    }

    public void setNetworkInterface(InterfaceInfo interfaceInfo) {
        this.interfaceInfo = interfaceInfo;
    }

    public String getDot1dBasePort() {
        return basePort;
    }

    public InterfaceInfo getNetworkInterface() {
        return interfaceInfo;
    }
}
