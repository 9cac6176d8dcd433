package com.fenbetix.transport;

/**
 * Makes the DataHandler2 a ServerTransport uses for its next client.
 */
public interface DataHandlerFactory {
    public DataHandler2 newDataHandler();
}
