/*
 * Shared state for Connection implementations: target host and port, a connected flag, and a
 * receive buffer size that starts at DEFAULT_BUF_SIZE (32768 bytes). Subclasses call open here
 * first to record host and port, then create their own sockets.
 */
package com.fenbetix.net.transport;

import java.io.IOException;
import java.net.InetAddress;

public abstract class BaseConnection
        implements Connection {
    public static final int DEFAULT_BUF_SIZE = 32768;
    protected int _recvBufSize = 32768;

    protected boolean _isConnected = false;

    protected String _host;
    protected int _port;
    public static int counter;

    /**
     * Wraps the text in a DataPacket and hands it to send(DataPacket), which the subclasses
     * define.
     */
    public void send(String s)
            throws IOException {
        send(new DataPacket(s));
    }

    public void open(String host, int port, InetAddress addr, int numLocalPort)
            throws IOException {
        this._host = host;
        this._port = port;
    }

    public boolean isConnected() {
        return this._isConnected;
    }

    public String getHostName() {
        return this._host;
    }

    public int getPort() {
        return this._port;
    }

    /**
     * Only records the size here; UdpConnection overrides this to also apply it to its socket.
     */
    public void setReceiveBufferSize(int bufferSize) {
        this._recvBufSize = bufferSize;
    }

    public int getReceiveBufferSize() {
        return this._recvBufSize;
    }
}
