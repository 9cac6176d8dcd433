/*
 * Declares a physical connection that opens on a port with a socket timeout, optionally bound to
 * an address, and receives data. It is tied to a Channel either directly or through a
 * ChannelProvider, and it exposes buffer size, timeout, a state object and an MBeanServer.
 */
package com.fenbetix.connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

/**
 * Interface of a physical connection.
 *
 * @see Channel
 */
public interface Connection2 extends TransportTypes {

    public void open(int soTimeout, int port, InetAddress address) throws IOException;

    public void open(int soTimeout, int port) throws IOException;
    public void setTimeout(int soTimeout) throws SocketException;
    public void close();

    public void setChannelProvider(ChannelProvider provider);

    public void setChannel(Channel channel);

    public int receive() throws IOException;
    public int getBufferSize();

    public void setBufferSize(int size);
    public int getTimeout();

    public Object getState();
    public void setMBeanServer(MBeanServer server);
    public MBeanServer getMBeanServer();
}
