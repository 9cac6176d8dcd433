/*
 * Binds a datagram socket either to every local interface, when no address is given, or to one
 * given address, logging the choice before binding.
 */
package com.fenbetix.transport;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

class SocketBinder {
    public static void bind(InetAddress ip, int port, DatagramSocket ds) throws IOException {
        if (ip == null) { // bind to all interfaces
            Logger2.info("Agent bound to all addresses at port " + port);
            // The port-only address uses the wildcard address; bind throws if the socket is
            // already bound.
            ds.bind(new InetSocketAddress(port));
        } else { // bind to one interface
            Logger2.info("Agent bound to: " + ip + " at port " + port);
            ds.bind(new InetSocketAddress(ip, port));
        }
    }
}
