/*
 * Runs one TCP connection. It copies the server's handler for this socket and opens it, then reads
 * the socket in chunks of up to DataPacket.DEFAULT_SIZE bytes, either raw or line by line. Each
 * chunk goes to a shared pool of ten threads as a RequestTask. The loop runs while the server's
 * listening flag is set; end of stream or a read error stops it, after which the handler is
 * stopped and the socket closed.
 */
package com.fenbetix.transport;

import com.fenbetix.tcp.pool.ConnectionTask;
import com.fenbetix.tcp.pool.SocketThreadPool;
import com.fenbetix.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * A <code>ConnectionTask</code> used by TCP server to process an TCP connection.
 * Caution: This class is not for the public's use.
 * 
 */
class SocketRequestHandler implements ConnectionTask {
  private Object[] args = null;
  private boolean textMode;

  // Pool that runs the packet processing tasks
  static SocketThreadPool threadPool = new SocketThreadPool(
      "TCP Handler Thread", 10);

  /**
   * Constructs a <code>SocketRequestHandler</code>.
   * 
   * @param args
   *          The task arguments.
   * @param textMode
   *          If <code>true</code> then the connection is read in text mode.
   */
  public SocketRequestHandler(Object[] args, boolean textMode) {
    this.textMode = textMode;
    this.args = args;
  }

  /**
   * Returns the task arguments.
   * @return Arguments. 
   */
  @Override
  public Object[] getArgs() {
    return this.args;
  }

  /**
   * Reads packets from the connection and hands each one to the thread pool.
   * The arguments contain <code>TcpSocketServer</code>, <code>ConnectionHandler</code>, and <code>Socket</code>.
   */
  @Override
  public void handle(Object[] args) {

    int flag = DataPacket.flag;
    DataInputStream dis = null;
    LineReader lr = null;
    Socket socket = null;
    try {
      // The argument array must hold the TcpSocketServer, the ConnectionHandler and the Socket, in
      // that order; anything else fails here and is logged by the outer catch.
      TcpSocketServer server = (TcpSocketServer) args[0];
      ConnectionHandler origProcessor = (ConnectionHandler) args[1];
      socket = (Socket) args[2];
      // Each connection works on its own copy, so state the handler keeps is not shared between
      // sockets.
      ConnectionHandler processor = origProcessor.copy();
      //Open
      try {
        if (!textMode) {
          dis = new DataInputStream(socket.getInputStream());
        } else {
          lr = new LineReader(new InputStreamReader(socket.getInputStream()));
        }
        int openVal = processor.open(server, socket);
        // A negative result from open refuses the connection; the finally block still closes the
        // socket.
        if (openVal < 0) {
          return;
        }
      } catch (IOException ioe) {
        Logger.error(ioe);
        return;
      }
      processor.start();
      //process
      int rc = 0;
      while (server.listening) {
        try {
          DataPacket packet = new DataPacket();
          // A raw read returns whatever bytes have arrived, up to the buffer size, so one packet
          // may hold part of a message or several messages; -1 means the peer closed and, with the
          // flag at zero, ends the loop.
          if (!textMode && (rc = dis.read(packet.data)) < 0 && flag == 0) {
            break;
          }
          if (textMode
              && (rc = lr.readLine(packet.data, 0, packet.data.length)) < 0
              && flag == 0) {
            break;
          }
          packet.setLength( rc);
          // A fresh DataPacket per read matters because the task runs later on a pool thread while
          // this thread already reads the next chunk.
          threadPool.execute(new RequestTask(this, processor, server, socket,
              packet));
        } catch (IOException ioe) {
          break;
        }
      }
      Logger.info("socket is broken");
      processor.stop();
      return;
    } catch (Exception e) {
      Logger.error(e);
      return;
    } finally {
      // Close errors are ignored, so the socket close below is still attempted.
      try {
        if (dis != null) {
          dis.close();
        }
        if (lr != null) {
          lr.close();
        }
      } catch (IOException ioe) {
        // do nothing
      }
      try {
        if (socket != null) {
          socket.close();
        }
      } catch (IOException ioe2) {
        // do nothing
      }
      dis = null;
      lr = null;
      socket = null;
    }

  }//end handle

}
