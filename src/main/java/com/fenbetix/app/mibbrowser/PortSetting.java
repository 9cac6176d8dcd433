package com.fenbetix.app.mibbrowser;

class PortSetting {
    /**
     * PortSetting is a mutable holder for one port number; the no-argument constructor defaults it
     * to 162.
     */
    int port;

    public PortSetting() {
        this(162);
    }

    public PortSetting(int port) {
        this.port = 162;
        this.port = port;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
