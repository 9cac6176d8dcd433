/*
 * Base for connections that holds the shared host, port, buffer size and connected flag. The open
 * method here only records host and port. TcpConnection and UdpConnection call it first, then
 * build their sockets and set connected themselves.
 */
package com.fenbetix.connection;

import java.io.IOException;
import java.net.InetAddress;

public abstract class AbstractConnection implements Transport2 {

    public static final int DEFAULT_BUFFER_SIZE = 32 * 1024;
    protected int bufferSize = DEFAULT_BUFFER_SIZE;
    protected boolean connected = false;
    protected String host;
    protected int port;

    /**
     * Wraps the text in a Message2 and passes it to the message-based send that a subclass
     * supplies.
     */
    public void send(String data) throws IOException {
        Message2 mg = new Message2(data);
        send(mg);
    }

    public void open(String host, int port, InetAddress local, int localPort) throws IOException {
        this.host = host;
        this.port = port;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getBufferSize() {
        return bufferSize;
    }


}
