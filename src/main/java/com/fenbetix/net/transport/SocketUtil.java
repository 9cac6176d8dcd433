/*
 * Connects a new Socket to hostname:port, waiting at most timeout milliseconds. A timeout of 0
 * waits without limit, and expiry throws SocketTimeoutException.
 */
package com.fenbetix.net.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

class SocketUtil {
    public static Socket createSocket(String hostname, int port, int timeout)
            throws IOException {
        Socket socket = new Socket();
        InetSocketAddress socketAddr = new InetSocketAddress(hostname, port);
        socket.connect(socketAddr, timeout);

        return socket;
    }
}
