/*
 * Holds the state shared by the TCP, UDP and SSH connections: host, port, connected flag and a
 * receive-buffer size. Subclasses call super.open to record the target, then build their own
 * transport and set _isConnected. send(String) wraps the text in a DataPacket and goes through the
 * subclass's send(DataPacket).
 */
package com.fenbetix.net.server;

import java.io.IOException;
import java.net.InetAddress;

/**
 * base class of the connections (TCP, UDP and SSH)
 */
public abstract class AbstractConnection implements TransportLayer {
    /**
     * 64 KB; the starting value of _recvBufSize.
     */
    public static final int DEFAULT_BUF_SIZE = 65536;

    protected int _recvBufSize = DEFAULT_BUF_SIZE;
    protected boolean _isConnected = false;
    protected String _host;
    protected int _port;

    // counted up on received packets while MibBrowserUtil.overrideFlag is set
    public static int checkCounter;

    public void send(String data) throws IOException {
        send(new DataPacket(data));
    }

    /**
     * Only records the target; no socket is created here.
     */
    public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        _host = host;
        _port = port;
    }

    public boolean isConnected() {
        return _isConnected;
    }

    public String getHostName() {
        return _host;
    }

    public int getPort() {
        return _port;
    }

    /**
     * Sets the receive buffer size
     */
    public void setReceiveBufferSize(int size) {
        _recvBufSize = size;
    }

    /**
     * Gets the receive buffer size
     */
    public int getReceiveBufferSize() {
        return _recvBufSize;
    }
}
