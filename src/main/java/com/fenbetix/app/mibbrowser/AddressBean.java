/*
 * Serializable bean holding the dot1dTpFdbAddress, dot1dTpFdbPort, ipNetToMediaNetAddress and
 * hostName strings of one entry. Each field is null until its setter runs, and the getters return
 * the stored reference with no checking or conversion.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class AddressBean implements Serializable {
    private String dot1dTpFdbAddress;
    private String dot1dTpFdbPort;
    private String ipNetToMediaNetAddress;

    public void setDot1dTpFdbAddress(String dot1dTpFdbAddress) {
        this.dot1dTpFdbAddress = dot1dTpFdbAddress;
    }

    public void setIpNetToMediaNetAddress(String ipNetToMediaNetAddress) {
        this.ipNetToMediaNetAddress = ipNetToMediaNetAddress;
    }

    public void setDot1dTpFdbPort(String dot1dTpFdbPort) {
        this.dot1dTpFdbPort = dot1dTpFdbPort;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getDot1dTpFdbAddress() {
        return this.dot1dTpFdbAddress;
    }

    public String getDot1dTpFdbPort() {
        return this.dot1dTpFdbPort;
    }

    public String getIpNetToMediaNetAddress() {
        return this.ipNetToMediaNetAddress;
    }
    /**
     * Declared after the other members, but it is an ordinary instance field like the rest and
     * serializes the same way.
     */
    private String hostName;
    public String getHostName() {
        return this.hostName;
    }
}
