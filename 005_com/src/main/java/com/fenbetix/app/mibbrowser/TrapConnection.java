/*
 * Single shared TCP link to the trap server, at the configured server IP on port 11899. connect
 * opens the socket, wraps its output in a buffered DataOutputStream used by send and
 * sendSimpleMessage, and hands the input side to a TrapConnectionReader thread. The socket
 * reference alone decides isConnected, so clearing it in resetConnection or disconnect marks the
 * link as down. Connect, send and listener changes are synchronized on the instance, so they do
 * not interleave.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.Message;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.SocketUtil;
import com.fenbetix.util.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashSet;

public class TrapConnection {
   private Socket socket;
   private DataOutputStream outputStream;
   /**
    * Created eagerly; the private constructor means this is the only instance.
    */
   private static TrapConnection instance = new TrapConnection();
   /**
    * A HashSet, so a handler that is added twice is held once.
    */
   private HashSet listeners = new HashSet();

   private TrapConnection() {
   }

   public static TrapConnection getInstance() {
      return instance;
   }

   public void resetConnection() {
      // Only the reference is dropped; nothing is closed here.
      this.socket = null;
   }

   public synchronized boolean isConnected() {
      return this.socket != null;
   }

   public synchronized void addListener(MessageHandler mh) {
      this.listeners.add(mh);
   }

   public synchronized void removeListener(MessageHandler mh) {
      this.listeners.remove(mh);
   }

   public void disconnect() {
      // With flowMode 0, it returns early when not connected, and otherwise closes the socket and
      // the stream through SocketUtil.safeClose before clearing the reference.
      if (MainFrame.flowMode == 0) {
         if (!this.isConnected()) {
            return;
         }

         SocketUtil.safeClose(this.socket);
         SocketUtil.safeClose(this.outputStream);
         Logger2.info("Socket connection is closed");
      }

      this.socket = null;
   }

   public synchronized void connect() throws IOException {
      // A second call while connected only logs; it does not reconnect, even if the configured IP
      // has changed.
      if (this.isConnected()) {
         Logger2.info("Already connected");
      } else {
         try {
            String serverIP = MainFrame.getConfig().getServerIP();
            Logger2.info("To establish a new connection to " + serverIP + ":" + 11899);
            this.socket = new Socket(serverIP, 11899);
            this.outputStream = new DataOutputStream(new BufferedOutputStream(this.socket.getOutputStream()));
            DataInputStream clientDataIn = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
            (new TrapConnectionReader(this, clientDataIn, serverIP)).start();
         } catch (IOException ex) {
            // Clearing the socket keeps isConnected false so that a later call can retry; the
            // exception still reaches the caller.
            this.socket = null;
            throw ex;
         }
      }
   }

   public DataInputStream getDataInputStream() throws IOException {
      // Each call wraps the socket's input in a new buffered stream, and it needs a connected
      // socket.
      return new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
   }

   public synchronized void send(Message msg) {
      // Before connect, messages are logged and dropped rather than causing an exception.
      if (this.outputStream == null) {
         Logger2.info("output stream is null");
      } else {
         try {
            msg.marshall(this.outputStream);
            // The flush is needed because the buffered stream would otherwise hold the bytes back.
            this.outputStream.flush();
         } catch (IOException ex) {
            Logger2.error(ex);
         }

      }
   }

   public synchronized void sendSimpleMessage(byte msgType) {
      // Does nothing when there is no stream; write errors are logged.
      if (this.outputStream != null) {
         try {
            (new SimpleMessage(this, msgType)).marshall(this.outputStream);
            this.outputStream.flush();
         } catch (IOException ex) {
            Logger2.error(ex);
         }

      }
   }

   /**
    * Static accessors that give other package code access to the private fields.
    */
   static HashSet getListeners(TrapConnection connection) {
      return connection.listeners;
   }

   static Socket getSocket(TrapConnection connection) {
      return connection.socket;
   }

   static Socket setSocket(TrapConnection connection, Socket socket) {
      connection.socket = socket;
      return socket;
   }
}
