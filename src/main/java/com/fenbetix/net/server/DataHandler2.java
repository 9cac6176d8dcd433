package com.fenbetix.net.server;

import java.io.Serializable;

/**
 * callback functions to handle incoming packets
 *
 */
public interface DataHandler2 extends Cloneable, Serializable{
    /**
     * initializes the object
     */
    public void initialize();

    /**
     * callback function when receiving incoming packets
     *
     * @param server
     *                 the receiving server
     * @param connObject
     *                 connection object
     * @param rcvPacket
     *                 incoming packet
     * @return result code of the handling
     */
    public int handleData(Server server, Object connObject, DataPacket rcvPacket);

    /**
     * callback function when get a new connection
     *
     * @param server
     *                 the receiving server
     * @param connObject
     *                 connection object
     * @return result code of the handling
     */
    public int handleNewConnection(Server server, Object connObject);

    /**
     * do any clean up
     */
    public void cleanup();

    /**
     * return true for the data handler to exit
     *
     * @return true for exitting
     */
    public boolean shouldExit();

    /**
     * make a copy of the data handler
     *
     * @return a copy of the current data handler
     */
    public DataHandler2 copy();
}
