/*
 * Server side of a transport. It is opened on a local port with a timeout, and optionally a local
 * address. It dispatches client traffic to a DataHandler, or to handlers from a
 * DataHandlerFactory, through repeated process calls. It also reports active clients, caps
 * connections and exposes its underlying server socket and MBeanServer.
 */
package com.fenbetix.net.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

public abstract interface ConnectionServer
        extends TransportType {
    public abstract void open(int port, int timeout, InetAddress localAddress)
            throws IOException;

    public abstract void open(int port, int timeout)
            throws IOException;

    public abstract void setTimeout(int timeout)
            throws SocketException;

    public abstract void close();

    public abstract void setDataHandlerFactory(DataHandlerFactory factory);

    public abstract void setDataHandler(DataHandler handler);

    public abstract int process()
            throws IOException;

    public abstract int getActiveClientCount();

    public abstract void setMaxConnections(int maxConnections);

    /**
     * Returns one of the TransportType codes, UDP = 0 or TCP = 1.
     */
    public abstract int getType();

    public abstract Object getServerSocket();

    public abstract void setMBeanServer(MBeanServer server);

    public abstract MBeanServer getMBeanServer();
}
