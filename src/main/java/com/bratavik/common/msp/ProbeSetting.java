package com.bratavik.common.msp;

import java.io.Serializable;

/**
 * The settings a probe uses to reach its master: the master's host and port, and the user name and
 * password the probe presents there. The port is kept as text; null means the default (9505).
 */
public class ProbeSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private String masterHost;
    private String port;
    private String username;
    private String password;

    public String getMasterHost() {
        return masterHost;
    }

    public void setMasterHost(String masterHost) {
        this.masterHost = masterHost;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
