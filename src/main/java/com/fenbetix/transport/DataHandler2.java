package com.fenbetix.transport;

import java.io.Serializable;

/**
 * Handles the data a ServerTransport receives. TCP servers give every connection its own copy();
 * connObject is the client Socket (TCP) or a JavaVersion peer (UDP).
 */
public interface DataHandler2 extends Cloneable, Serializable {

    /**
     * Prepares the handler; cleanup releases it.
     */
    public void initialize();

    /**
     * Handle received data
     * @param server -- server that received the data
     * @param connObject -- where the data came from
     * @param rcvPacket -- data received
     */
    public int handleData(ServerTransport server, Object connObject, DataPacket rcvPacket);

    /**
     * Handle a new connection; a negative return refuses it
     * @param server -- server that accepted the connection
     * @param connObject -- the new connection
     */
    public int handleNewConnection(ServerTransport server, Object connObject);

    /**
     * Releases what initialize prepared.
     */
    public void cleanup();

    /**
     * @return -- true to stop the server's receive loop
     */
    public boolean shouldExit();

    /**
     * @return a copy of this handler.
     */
    public DataHandler2 copy();
    
}
