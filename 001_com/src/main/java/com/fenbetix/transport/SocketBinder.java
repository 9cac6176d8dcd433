/*
 * Binds an unbound DatagramSocket to a port, either on the given local address or, when that is
 * null, on the wildcard address so every interface receives; the choice is logged.
 */
package com.fenbetix.transport;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class SocketBinder
{
    public static void bind (InetAddress bindAddr, int port, DatagramSocket serverSocket) throws IOException
	{
		if (bindAddr == null)
		{
			Logger2.info("Agent bound to all addresses at port " + port);
	        serverSocket.bind(new InetSocketAddress(port));
		}
		else
		{
			Logger2.info("Agent bound to: " + bindAddr + " at port " + port);

	        serverSocket.bind(new InetSocketAddress(bindAddr, port));
		}
	}
}
