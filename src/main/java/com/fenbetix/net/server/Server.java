/*
 * Contract for a listening server: open binds a port and caps connections, handlers arrive through
 * setDataHandlerFactory or setDataHandler, process runs the serving loop and close stops it.
 * getType returns a TransportType code.
 */
package com.fenbetix.net.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

/**
 * Socket server
 *
 */
public interface Server extends TransportType {

    public void open(int port, int maxConnections, InetAddress bindAddress) throws IOException;

    public void open(int port, int maxConnections) throws IOException;

    public void setTimeout(int msTimeout) throws SocketException;

    public void close();

    public void setDataHandlerFactory(DataHandlerFactory factory);

    public void setDataHandler(DataHandler2 handler);

    public int process() throws IOException;

    public int getActiveClientCount();

    public void setMaxConnections(int maxConnections);

    public int getType();

    /**
     * Typed as Object; TcpSocketServer returns its ServerSocket, which is null before open and
     * after close.
     */
    public Object getServerSocket();

    public void setMBeanServer(MBeanServer mBeanServer);

    public MBeanServer getMBeanServer();

}
