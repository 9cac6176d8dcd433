/*
 * Binds an unbound datagram socket to a port, either on one local address or, when the address is
 * null, on all addresses, and logs which binding it made.
 */
package com.fenbetix.net.server;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class SocketBinder {

    public static void bind(InetAddress addr, int port, DatagramSocket socket) throws IOException {
        if (addr == null) {
            Logger2.info("Agent bound to all addresses at port " + port);
            socket.bind(new InetSocketAddress(port));
            return;
        }
        
        Logger2.info("Agent bound to: " + addr + " at port " + port);
        socket.bind(new InetSocketAddress(addr, port));
    }
}
