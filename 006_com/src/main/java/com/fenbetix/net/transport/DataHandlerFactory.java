/*
 * Supplies new DataHandler instances; a ConnectionServer accepts one through
 * setDataHandlerFactory.
 */
package com.fenbetix.net.transport;

public abstract interface DataHandlerFactory {
    public abstract DataHandler newDataHandler();
}
