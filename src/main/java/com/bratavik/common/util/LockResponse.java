package com.bratavik.common.util;

import java.io.Serializable;

/**
 * The answer of the server to a request for the administration's edit lock: error code 0 when the
 * lock is granted, -1 when a discovery holds it (then user name, IP address and host name name its
 * holder), -3 when the server's own scheduled discovery holds it.
 */
public class LockResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private int _errorCode;
    private String _userName;
    private String _hostName;
    private String _ipAddress;

    public int getErrorCode() {
        return _errorCode;
    }

    public void setErrorCode(int errorCode) {
        _errorCode = errorCode;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getHostName() {
        return _hostName;
    }

    public void setHostName(String hostName) {
        _hostName = hostName;
    }

    public String getIpAddress() {
        return _ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        _ipAddress = ipAddress;
    }
}
