package com.bratavik.common.msp;

import java.io.Serializable;

/**
 * The master's service ports as probes see them: the public port (reached from outside, e.g.
 * through a NAT) and the private port the service listens on, both kept as text.
 */
public class PortMap implements Serializable {
    private static final long serialVersionUID = 1L;

    private String publicPort;
    private String privatePort;

    public String getPublicPort() {
        return publicPort;
    }

    public void setPublicPort(String publicPort) {
        this.publicPort = publicPort;
    }

    public String getPrivatePort() {
        return privatePort;
    }

    public void setPrivatePort(String privatePort) {
        this.privatePort = privatePort;
    }
}
