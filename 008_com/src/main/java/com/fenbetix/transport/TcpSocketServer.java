package com.fenbetix.transport;

import com.fenbetix.tcp.pool.ThreadPool;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.management.MBeanServer;

public class TcpSocketServer implements Server {
   protected RequestHandler handler;
   protected transient ServerSocket serverSocket;
   protected ThreadPool pool;
   protected boolean listening = false;
   protected MBeanServer mbeanServer = null;
   boolean daemon;
   protected static final int STATE_0 = 0;
   protected static final int STATE_1 = 1;
   protected static final int STATE_2 = 2;
   protected static final int STATE_3 = 3;

   public TcpSocketServer() {
      this(false);
   }

   public TcpSocketServer(boolean daemon) {
      this.daemon = daemon;
      this.pool = new SocketClosingPool();
      this.pool.init();
   }

   @Override
   public void setHandler(RequestHandler handler) {
      this.handler = handler;
   }

   @Override
   public void setConfig(ConnectionHandler config) {
      throw new UnsupportedOperationException("Not supported in TcpSocketServer");
   }

   @Override
   public Object getServerSocket() {
      return this.serverSocket;
   }

   @Override
   public void setMBeanServer(MBeanServer mbeanServer) {
      this.mbeanServer = mbeanServer;
   }

   @Override
   public MBeanServer getMBeanServer() {
      return this.mbeanServer;
   }

   @Override
   public void listen(int port, int maxThreads) throws IOException {
      this.listen(port, maxThreads, (InetAddress)null);
   }

   @Override
   public void listen(int port, int maxThreads, InetAddress bindAddress) throws IOException {
      if (bindAddress == null) {
         this.serverSocket = new ServerSocket(port, maxThreads * 2);
         if (DataPacket.debugMode == 0) {
            this.pool.setMaxSize(maxThreads);
            this.listening = true;
            return;
         }
      }

      this.serverSocket = new ServerSocket(port, maxThreads * 2, bindAddress);
      this.pool.setMaxSize(maxThreads);
      this.listening = true;
   }

   @Override
   public void setMaxThreads(int maxThreads) {
      this.pool.setMaxSize(maxThreads);
   }

   @Override
   public void setTimeout(int timeout) throws SocketException {
      this.serverSocket.setSoTimeout(timeout);
   }

   @Override
   public void stop() {
      this.listening = false;
      this.pool.shutdownPool();

      try {
         if (this.serverSocket != null) {
            this.serverSocket.close();
         }
      } catch (IOException e) {
      }

      this.serverSocket = null;
   }

   @Override
   public int getThreadCount() {
      return this.pool.getBusyCount();
   }

   @Override
   public int getType() {
      return 1;
   }

   @Override
   public int acceptLoop() throws IOException {
      int debug = DataPacket.debugMode;

      do {
         if (!this.listening) {
            return 0;
         }

         // task arguments: server, per-connection processor, accepted socket
         Object[] args = new Object[3];
         args[0] = this;
         args[1] = this.handler.createProcessor();
         Socket s = this.serverSocket.accept();
         s.setReceiveBufferSize(32768);
         Logger.info("TcpSocketServer got a new connection " + s);
         args[2] = s;
         SocketRequestHandler request = new SocketRequestHandler(args, this.daemon);
         this.pool.runTask(request);
      } while(debug == 0);

      return 0;
   }

   @Override
   protected void finalize() throws Throwable {
      try {
         this.stop();
      } finally {
         super.finalize();
      }

   }
}
