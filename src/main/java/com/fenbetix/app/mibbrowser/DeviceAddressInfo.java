/*
 * Plain serializable value holder with no logic: each of its four String fields is written only by
 * its setter and returned unchanged by its getter, with no validation or formatting.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

/*Holds a device's forwarding database address and port, its IP address and its host name*/
public class DeviceAddressInfo implements Serializable {
    /**
     * No constructor sets these fields, so every getter returns null until the matching setter has
     * run.
     */
    private String _dot1dTpFdbAddress;
    private String _dot1dTpFdbPort;
    private String _ipNetToMediaNetAddress;
    private String _hostName;

    public void setDot1dTpFdbAddress(String dot1dTpFdbAddress) {
        this._dot1dTpFdbAddress = dot1dTpFdbAddress;
    }

    public void setIpNetToMediaNetAddress(String ipNetToMediaNetAddress) {
        this._ipNetToMediaNetAddress = ipNetToMediaNetAddress;
    }

    public void setDot1dTpFdbPort(String dot1dTpFdbPort) {
        this._dot1dTpFdbPort = dot1dTpFdbPort;
    }

    public void setHostName(String hostName) {
        this._hostName = hostName;
    }

    public String getDot1dTpFdbAddress() {
        return this._dot1dTpFdbAddress;
    }

    public String getDot1dTpFdbPort() {
        return this._dot1dTpFdbPort;
    }

    public String getIpNetToMediaNetAddress() {
        return this._ipNetToMediaNetAddress;
    }

    public String getHostName() {
        return this._hostName;
    }
}
