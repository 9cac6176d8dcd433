/*
 * Serializable bean holding four strings for one host (ipNetToMediaNetAddress, dot1dTpFdbAddress,
 * dot1dTpFdbPort and hostName), with setters and getters that store and return values unchanged
 * and unchecked. A field that was never set reads as null.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class HostInfo implements Serializable {
    /**
     * No field is transient, so default serialization writes all four.
     */
    private String ipNetToMediaNetAddress;
    private String dot1dTpFdbAddress;
    private String dot1dTpFdbPort;
    private String hostName;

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

    public String getHostName() {
        return this.hostName;
    }
}
