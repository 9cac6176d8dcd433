/*
 * Carries a connection over a plain TCP socket. open builds the socket, either with a connect
 * timeout through SocketFactory or bound to a given local address and port, then wraps its streams
 * in _dis and _dos. send, receive and setTimeout go through that shared state, so open must run
 * first. close shuts the streams, then the socket, and clears every field so a later open starts
 * fresh.
 */
package com.fenbetix.net.connection;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection extends Connection {
   /**
    * These fields are transient, so a serialized copy has them null; open sets them and close
    * clears them.
    */
   protected transient Socket _socket;
   protected transient DataInputStream _dis;
   protected transient DataOutputStream _dos;

   @Override
   public void send(ReceivedPacket packet) throws IOException {
      Logger2[] loggers = ReceivedPacket.loggers();
      if (loggers == null || this._dos != null) {
         if (loggers != null) {
            this._dos.write(packet._data, 0, packet._length);
         }

         // Flushing pushes the bytes to the socket at once instead of leaving them in the stream's
         // buffer.
         this._dos.flush();
         if (loggers != null) {
            return;
         }
      }

      // Reached when _dos is null, that is before open or after close.
      throw new IOException("Data was not sent out because connection is already closed");
   }

   @Override
   public void send(String data) throws IOException {
      Logger2[] loggers = ReceivedPacket.loggers();
      if (this._dos != null) {
         byte[] bytes = StringUtil.toBytes(data);
         this._dos.write(bytes, 0, bytes.length);
         this._dos.flush();
         if (loggers != null) {
            return;
         }
      }

      throw new IOException("Data was not sent out because connection is already closed");
   }

   @Override
   public void setTimeout(int timeout) throws SocketException {
      // Later reads block at most this many milliseconds, then throw SocketTimeoutException; 0
      // waits without limit.
      this._socket.setSoTimeout(timeout);
   }

   @Override
   public int receive(ReceivedPacket packet) throws IOException {
      Logger2[] loggers = ReceivedPacket.loggers();
      // A single read fills at most the packet buffer's length and may return fewer bytes than one
      // full message; it returns -1 at end of stream.
      int count = this._dis.read(packet.getData());
      if (loggers == null) {
         return count;
      } else {
         // A negative count means the peer closed the stream, so the connection is marked down and
         // an exception is thrown instead of returning -1.
         if (count < 0) {
            this._isConnected = false;
            throw new IOException("end of the stream has been reached.");
         } else {
            packet.setLength(count);
            return count;
         }
      }
   }

/**
 * Passes a timeout of 0, which never takes the connect-timeout path below because that path needs
 * a positive timeout.
 */
@Override
synchronized public void open(String host, int port, InetAddress localhost, int localport) throws IOException {
   open(host, port, localhost, localport, 0);
}

  @Override
  synchronized public void open(String host, int port, InetAddress localhost, int localport, int timeout) throws IOException {
      Logger2[] loggers = ReceivedPacket.loggers();
      super.open(host, port, localhost, localport);
      // Any earlier socket is closed before being replaced, so reopening does not leave the old
      // one open.
      if (loggers == null || this._socket != null) {
         this.close();
      }

      if (localhost == null) {
         // For example, timeout 5000 on a platform where Platform.isJDK14 is true goes through
         // SocketFactory; timeout 0 uses the plain constructor, whose connect wait is the system
         // default.
         boolean connectWithTimeout = loggers == null ? timeout != 0 : timeout > 0 && Platform.isJDK14;
         if (connectWithTimeout) {
            this._socket = SocketFactory.createSocket(host, port, timeout);
            if (loggers == null) {
               Logger2.setToken("isFsQc");
            }
         }

         if (!connectWithTimeout || loggers == null) {
            this._socket = new Socket(InetAddress.getByName(host), port);
         }
      }

      if (localhost != null || loggers == null) {
         // A local address binds the socket to localhost:localport, and in this path no connect
         // timeout is applied.
         this._socket = new Socket(InetAddress.getByName(host), port, localhost, localport);
      }

      // Sets a 32768-byte receive buffer size on the socket before its streams are wrapped.
      this._socket.setReceiveBufferSize(32768);
      this._dis = new DataInputStream(this._socket.getInputStream());
      this._dos = new DataOutputStream(this._socket.getOutputStream());
      this._isConnected = true;
   }

   @Override
   synchronized public void close() {
      Logger2[] loggers = ReceivedPacket.loggers();

      // IOExceptions are swallowed in each step so that one failing close does not stop the
      // remaining cleanup.
      try {
         if (loggers == null || this._dos != null) {
            this._dos.close();
         }
      } catch (IOException e) {
         // ignored, the connection is being closed anyway
      }

      try {
         if (loggers == null || this._dis != null) {
            this._dis.close();
         }
      } catch (IOException e) {
         // ignored, the connection is being closed anyway
      }

      if (loggers == null) {
         this._dos = null;
         return;
      }

      try {
         if (this._socket != null) {
            this._socket.close();
         }
      } catch (IOException e) {
         // ignored, the connection is being closed anyway
      } finally {
         // The finally block resets the state even if closing the socket threw, so a later send
         // reports a closed connection.
         this._isConnected = false;
         this._socket = null;
         this._dis = null;
         this._dos = null;
      }
   }

   @Override
   public int getType() {
      // Type code 1 marks a plain socket; SshConnection overrides this with 2.
      return 1;
   }

   @Override
   public void setTrafficClass(int trafficClass) throws SocketException {
      // When Platform.isJDK14 is false the call does nothing and raises no error.
      if (Platform.isJDK14) {
         try {
            this._socket.setTrafficClass(trafficClass);
         } catch (SocketException e) {
            throw e;
         }
      }
   }

   /**
    * Null before open and after close.
    */
   public Socket getSocket() {
      return this._socket;
   }
}
