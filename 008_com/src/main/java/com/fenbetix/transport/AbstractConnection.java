package com.fenbetix.transport;

import java.io.IOException;
import java.net.InetAddress;

public abstract class AbstractConnection implements Connection2 {
   protected String host;
   protected int port;
   public static final int DEFAULT_BUFFER_SIZE = 32768;
   protected int bufferSize = 32768;
   protected boolean connected = false;

   @Override
   public void send(String data) throws IOException {
      DataPacket packet = new DataPacket(data);
      this.sendPacket(packet);
   }

   @Override
   public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      this.host = host;
      this.port = port;
   }

   @Override
   public boolean isConnected() {
      return this.connected;
   }

   @Override
   public String getHost() {
      return this.host;
   }

   @Override
   public int getPort() {
      return this.port;
   }

   @Override
   public void setBufferSize(int bufferSize) {
      this.bufferSize = bufferSize;
   }

   @Override
   public int getBufferSize() {
      return this.bufferSize;
   }
}
