package com.fenbetix.app.mibbrowser;

/**
 * This class stores trap receiver's port.
 */
class TrapPortHolder {
    /**
     * Starts at 162, the standard SNMP trap port. Any int is stored as given.
     */
    int port = 162;
    
    /** Create a trap port holder with default port: 162 */
    public TrapPortHolder() {
        this(162);
    }
    
    /** Create a trap port holder with specified port */
    public TrapPortHolder(int port) {
        this.port = port;
    }
    
    /** Get trap receiver's port */
    public int getPort() {
        return this.port;
    }
    
    /** Set trap receiver's port */
    public void setPort(int port) {
        this.port = port;
    }
}
