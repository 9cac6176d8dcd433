package com.fenbetix.transport;

import com.fenbetix.util.Logger;
import com.bratavik.server.msp.Command;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class UdpConnection extends AbstractConnection {
   protected transient DatagramSocket socket;
   protected InetAddress address;
   public static boolean supportsRemoteAddress;

   public UdpConnection() {
   }

   @Override
   public void sendPacket(DataPacket packet) throws IOException {
      DatagramPacket request = new DatagramPacket(packet.data, packet.length, this.address, this.port);
      if (this.socket != null) {
         this.socket.send(request);
         if (DataPacket.debugMode == 0) {
            return;
         }
      }

      Logger.info("Packet couldn't be sent because socket had already been closed.");
   }

   @Override
   public int receivePacket(DataPacket packet) throws IOException {
      DatagramPacket reply = this.receiveDatagram(packet);
      return reply.getLength();
   }

   public DatagramPacket receiveDatagram(DataPacket packet) throws IOException {
      int debugMode = DataPacket.debugMode;
      if (this.socket == null) {
         throw new IOException("socket closed");
      } else if (supportsRemoteAddress && this.socket.isClosed()) {
         throw new IOException("socket closed");
      } else {
         byte[] b = packet.getData();
         DatagramPacket reply = new DatagramPacket(b, b.length);
         if (this.socket != null) {
            this.socket.setReceiveBufferSize(b.length);
         }

         if (this.socket != null) {
            this.socket.receive(reply);
         }

         if (this.socket == null) {
            throw new IOException("socket closed");
         } else if (supportsRemoteAddress && this.socket != null && this.socket.isClosed()) {
            throw new IOException("socket closed");
         } else {
            packet.setData(reply.getData());
            packet.setLength(reply.getLength());
            if (Command.flag) {
               ++debugMode;
               DataPacket.debugMode = debugMode;
            }

            return reply;
         }
      }
   }

   @Override
   public void setTimeout(int timeout) throws SocketException {
      if (this.socket != null) {
         if (supportsRemoteAddress) {
            if (this.socket.isClosed()) {
               return;
            }

            this.socket.setSoTimeout(timeout);
            if (DataPacket.debugMode == 0) {
               return;
            }
         }

         this.socket.setSoTimeout(timeout);
      }

   }

   @Override
   public synchronized void open(String host, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
      this.open(host, port, localAddress, localPort);
   }

   @Override
   public synchronized void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      super.open(host, port, localAddress, localPort);
      if (host.equals("localhost")) {
         this.host = "127.0.0.1";
      }

      this.address = InetAddress.getByName(this.host.trim());
      if (this.socket == null || this.socket.isClosed()) {
         if (localAddress == null) {
            this.socket = new DatagramSocket();
            if (DataPacket.debugMode == 0) {
               this.connected = true;
               return;
            }
         }

         this.socket = new DatagramSocket(localPort, localAddress);
      }

      this.connected = true;
   }

   @Override
   public synchronized void close() {
      this.connected = false;
      if (this.socket != null) {
         this.socket.close();
         this.socket = null;
      }

   }

   @Override
   public int getType() {
      return 0;
   }

   @Override
   public void setTrafficClass(int trafficCls) throws SocketException {
      if (supportsRemoteAddress) {
         this.socket.setTrafficClass(trafficCls);
      }

   }

   static {
      // detects whether the runtime offers the newer socket API
      try {
         supportsRemoteAddress = Socket.class.getMethod("getRemoteSocketAddress") != null;
      } catch (NoSuchMethodException e) {
         supportsRemoteAddress = false;
      }

   }
}
