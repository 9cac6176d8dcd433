/*
 * Opens a TCP socket whose connect step is time-limited; TcpConnection.open uses it when a
 * positive timeout is given.
 */
package com.fenbetix.net.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Creates sockets that connect with a timeout.
 */
class ConnectingSocketFactory {

	public static Socket createSocket(String hostName, int port, int timeout) throws IOException {

		Socket s = new Socket();
		SocketAddress sa = new InetSocketAddress(hostName, port);
		// Throws SocketTimeoutException if the connection is not made within timeout ms; 0 waits
		// without limit.
		s.connect(sa, timeout);

		return s;
	}
}
