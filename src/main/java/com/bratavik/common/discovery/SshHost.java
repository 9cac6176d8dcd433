package com.bratavik.common.discovery;

import java.io.Serializable;

/**
 * SSH login of a discovered host: address, port, user name and password. Two entries are the
 * same host when address and port match, whatever the credentials.
 */
public class SshHost implements Serializable {
    private static final long serialVersionUID = 1L;

    public String host;
    public int port;
    public String username;
    public String password;

    public SshHost(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public boolean equals(Object o) {
        if (!(o instanceof SshHost)) {
            return false;
        }
        SshHost other = (SshHost) o;
        return port == other.port && (host == null ? other.host == null : host.equals(other.host));
    }

    public int hashCode() {
        return (host == null ? 0 : host.hashCode()) * 31 + port;
    }

    public String toString() {
        return host + ":" + port;
    }
}
