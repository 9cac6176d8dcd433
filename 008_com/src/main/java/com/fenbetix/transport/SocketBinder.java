/*
 * Binds an unbound datagram socket to a port: on every local address when no address is given,
 * otherwise on the given one. The socket must not already be bound, since bind on a bound socket
 * throws.
 */
package com.fenbetix.transport;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Internal class.
 * Caution: This class is not for the public's use.
 * 
 */
class SocketBinder {
  public static void bindSocket(InetAddress ip, int port, DatagramSocket socket)
      throws IOException {
      if (ip == null) {
        Logger.info("Agent bound to all addresses at port " + port);
        socket.bind(new InetSocketAddress(port));  
        if(DataPacket.flag ==0) {
            return;
        }
    }
    Logger.info("Agent bound to: " + ip + " at port " + port);
    socket.bind(new InetSocketAddress(ip, port));
  }

}
