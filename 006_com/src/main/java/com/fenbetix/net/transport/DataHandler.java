/*
 * Callback a ConnectionServer hands new client connections and incoming DataPackets to. It has
 * initialize and cleanup hooks, an exit signal, and copy to produce another handler.
 */
package com.fenbetix.net.transport;

import java.io.Serializable;

public abstract interface DataHandler
        extends Cloneable, Serializable {
    public abstract void initialize();

    public abstract int handleData(ConnectionServer server, Object client, DataPacket data);

    public abstract int handleNewConnection(ConnectionServer server, Object client);

    public abstract void cleanup();

    public abstract boolean shouldExit();

    public abstract DataHandler copy();
}
