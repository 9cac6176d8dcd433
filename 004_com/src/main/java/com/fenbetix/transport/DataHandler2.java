package com.fenbetix.transport;

import java.io.Serializable;

/**
 * Handles the data a ServerTransport receives. TCP servers give every connection its own copy();
 * connObject is the client Socket (TCP) or a JavaVersion peer (UDP).
 */
public interface DataHandler2 extends Cloneable, Serializable {

    public void initialize();

    public int handleData(ServerTransport server, Object connObject, DataPacket rcvPacket);

    /**
     * A negative return refuses the connection.
     */
    public int handleNewConnection(ServerTransport server, Object connObject);

    public void cleanup();

    /**
     * True stops the server's receive loop.
     */
    public boolean shouldExit();

    public DataHandler2 copy();
}
