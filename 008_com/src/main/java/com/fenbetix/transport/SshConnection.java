package com.fenbetix.transport;

import com.fenbetix.util.Logger;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Properties;

public class SshConnection extends AbstractConnection {
   private String user = "";
   private String password = "";
   private Channel channel;
   private InputStream input;
   private Session session;
   private boolean connected2;

   public SshConnection(String user, String password) {
      this.user = user;
      this.password = password;
   }

   @Override
   public int receivePacket(DataPacket packet) throws IOException {
      int n = this.input.read(packet.getData());
      if (n < 0) {
         return -1;
      } else {
         packet.setLength(n);
         return n;
      }
   }

   @Override
   public void setTrafficClass(int trafficCls) throws SocketException {
   }

   @Override
   public void sendPacket(DataPacket packet) throws IOException {
      // each packet is sent on a newly opened exec channel; failures are logged and thrown
      Channel ch = null;

      try {
         if (this.channel != null) {
            this.channel.disconnect();
         }
         ch = this.session.openChannel("exec");
         this.channel = ch;

         ((ChannelExec)ch).setCommand(new String(packet.getData(), 0, packet.getLength()));
         ch.setInputStream((InputStream)null);
         ((ChannelExec)ch).setPty(true);
         this.input = ch.getInputStream();
         ch.connect();
      } catch (Exception e) {
         Logger.error(e);
         throw new IOException(e.toString());
      }

   }

   @Override
   public void close() {
      this.disconnectAll();
   }

   @Override
   public void setTimeout(int timeout) throws SocketException {
      if (this.session != null) {
         try {
            this.session.setTimeout(timeout);
         } catch (JSchException e) {
            throw new SocketException("Timeout");
         }
      }

   }

   @Override
   public int getType() {
      return 2;
   }

   private void disconnectAll() {
      try {
         if (this.channel != null) {
            this.channel.disconnect();
            this.channel = null;
         }

         if (this.session != null) {
            this.session.disconnect();
            this.session = null;
         }
      } catch (Exception e) {
      }

      this.connected2 = false;
   }

   @Override
   public boolean isConnected() {
      return this.connected2;
   }

   @Override
   public void open(String host, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
      JSch jsch = new JSch();

      try {
         jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
         Session open = jsch.getSession(this.user, host, port);
         this.session = open;
         this.session.setTimeout(timeout);
         this.session.setPassword(this.password);
         Properties config = new Properties();
         config.put("StrictHostKeyChecking", "yes");
         this.session.setConfig(config);
         open.setUserInfo(new UserInfo2(this.password));
         open.connect();
      } catch (JSchException e) {
         if ("Auth fail".equals(e.getMessage())) {
            throw new AuthException();
         }
         throw new IOException(e.toString());
      }

      this.connected2 = true;
   }

   @Override
   public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      this.open(host, port, localAddress, localPort, 0);
   }
}
