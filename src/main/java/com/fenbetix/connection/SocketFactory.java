/*
 * Creates an unconnected Socket and connects it to host and port, throwing an IOException if the
 * connect does not finish within timeout milliseconds.
 */
package com.fenbetix.connection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

class SocketFactory {
    public static Socket createSocket(String host, int port, int timeout)
    throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }
}
