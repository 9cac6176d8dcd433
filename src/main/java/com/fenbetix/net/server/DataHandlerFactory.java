package com.fenbetix.net.server;

/**
 * Factory interface used to create new DataHandler objects for servers that
 * support TCP Socket connections.
 *
 */
public interface DataHandlerFactory {

    /**
     * Creates a new DataHandler for processing an incoming TCP connection.
     *
     */
    public DataHandler2 newDataHandler();
}
