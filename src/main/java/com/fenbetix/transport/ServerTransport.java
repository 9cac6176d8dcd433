package com.fenbetix.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

/**
 * A server socket (TCP or UDP) that accepts data from clients and hands it to a DataHandler2.
 * process() runs the receive loop until close() is called or the handler asks to exit.
 */
public interface ServerTransport {

    public void open(int port, int maxConnections, InetAddress bindAddress) throws IOException;

    public void open(int port, int maxConnections) throws IOException;

    public void setTimeout(int msTimeout) throws SocketException;

    public void close();

    public void setDataHandlerFactory(DataHandlerFactory factory);

    public void setDataHandler(DataHandler2 handler);

    public int process() throws IOException;

    public int getActiveClientCount();

    public void setMaxConnections(int maxConnections);

    /**
     * 0 for UDP, 1 for TCP.
     */
    public int getType();

    public Object getServerSocket();

    public void setMBeanServer(MBeanServer mBeanServer);

    public MBeanServer getMBeanServer();
}
