/*
 * Sends byte buffers as UDP datagrams to a given address and port through one DatagramSocket,
 * which the caller either supplies or lets this class create, and closes that socket on request.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpTransport implements PacketSender {
   DatagramSocket _socket;

   public UdpTransport(DatagramSocket socket) {
      this._socket = socket;
   }

   /**
    * The no-argument DatagramSocket binds to any free local port; if creation fails, the error is
    * only logged and _socket stays null.
    */
   public UdpTransport() {
      try {
         this._socket = new DatagramSocket();
      } catch (SocketException e) {
         Logger2.error(e);
      }

   }

   @Override
   public void send(InetAddress address, int port, byte[] data, int length) throws IOException {
      DatagramPacket packet = new DatagramPacket(data, length, address, port);
      this._socket.send(packet);
   }

   public void close() {
      boolean disabled = Pdu.isDisabled();
      DatagramSocket socket = this._socket;
      if(!disabled) {
         if(socket == null) {
            return;
         }

         socket = this._socket;
      }

      socket.close();
   }
}
