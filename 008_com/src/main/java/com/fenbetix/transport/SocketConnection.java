package com.fenbetix.transport;

import com.fenbetix.util.StringUtil2;
import com.bratavik.server.msp.Command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection extends AbstractConnection {
   protected transient Socket socket;
   protected transient DataInputStream input;
   protected transient DataOutputStream output;

   @Override
   public void sendPacket(DataPacket packet) throws IOException {
      if (this.output != null) {
         this.output.write(packet.data, 0, packet.length);
         this.output.flush();
         if (DataPacket.debugMode == 0) {
            return;
         }
      }

      throw new IOException("Data was not sent out because connection is already closed");
   }

   @Override
   public void send(String data) throws IOException {
      if (this.output != null) {
         byte[] b = com.fenbetix.util.StringUtil.toBytes(data);
         this.output.write(b, 0, b.length);
         this.output.flush();
         if (DataPacket.debugMode == 0) {
            return;
         }
      }

      throw new IOException("Data was not sent out because connection is already closed");
   }

   @Override
   public void setTimeout(int timeout) throws SocketException {
      this.socket.setSoTimeout(timeout);
   }

   @Override
   public int receivePacket(DataPacket packet) throws IOException {
      int n = this.input.read(packet.getData());
      if (n < 0) {
         this.connected = false;
         throw new IOException("end of the stream has been reached.");
      } else {
         packet.setLength(n);
         return n;
      }
   }

   @Override
   public synchronized void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      this.open(host, port, localAddress, localPort, 0);
   }

   @Override
   public synchronized void open(String host, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
      int debug = DataPacket.debugMode;
      super.open(host, port, localAddress, localPort);
      if (this.socket != null) {
         this.close();
      }

      next: {
         if (localAddress == null) {
            // a connect timeout is only applied when the runtime supports it
            if (timeout > 0 && UdpConnection.supportsRemoteAddress) {
               this.socket = SocketConnector.connect(host, port, timeout);
               if (debug == 0) {
                  break next;
               }

               Command.flag = !Command.flag;
            }

            this.socket = new Socket(InetAddress.getByName(host), port);
            if (debug == 0) {
               break next;
            }
         }

         this.socket = new Socket(InetAddress.getByName(host), port, localAddress, localPort);
      }

      this.socket.setReceiveBufferSize(32768);
      this.input = new DataInputStream(this.socket.getInputStream());
      this.output = new DataOutputStream(this.socket.getOutputStream());
      this.connected = true;
   }

   @Override
   public synchronized void close() {
      try {
         if (this.output != null) {
            this.output.close();
         }
      } catch (IOException e) {
      }

      try {
         if (this.input != null) {
            this.input.close();
         }
      } catch (IOException e) {
      }

      try {
         if (this.socket != null) {
            this.socket.close();
         }
      } catch (IOException e) {
      } finally {
         this.connected = false;
         this.socket = null;
         this.input = null;
         this.output = null;
      }

   }

   @Override
   public int getType() {
      return 1;
   }

   @Override
   public void setTrafficClass(int trafficCls) throws SocketException {
      if (UdpConnection.supportsRemoteAddress) {
         this.socket.setTrafficClass(trafficCls);
      }

   }

   public Socket getSocket() {
      return this.socket;
   }
}
