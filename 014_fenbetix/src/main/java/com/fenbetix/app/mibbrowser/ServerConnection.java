/*
 * Holds the single client connection to the server at the configured IP address on port 11899.
 * connect opens the socket, wraps its output for send and sendSimpleMessage, and starts a
 * ReaderThread on the input. The static package-level accessors give other classes, such as that
 * thread, the listener set and the socket. A null socket means not connected.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.IoUtils;
import com.fenbetix.server.Message;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashSet;

public class ServerConnection
{
  private Socket socket;
  private DataOutputStream output;
  private static ServerConnection instance = new ServerConnection();
  /**
   * A set of MessageHandler objects, so adding the same handler twice keeps one entry.
   */
  private HashSet listeners = new HashSet();

  private ServerConnection() {
  }

  public static ServerConnection getInstance() {
    return instance;
  }

  /**
   * Only clears the socket reference, so isConnected reports false. It closes nothing and leaves
   * the output stream in place.
   */
  public void resetConnection() {
    this.socket = null;
  }

  public synchronized boolean isConnected() {
    return this.socket != null;
  }

  public synchronized void addListener(MessageHandler listener) {
    this.listeners.add(listener);
  }

  public synchronized void removeListener(MessageHandler listener) {
    this.listeners.remove(listener);
  }

  /**
   * Closes the socket and output stream through IoUtils.safeClose, then clears the socket. Once
   * the socket is cleared, a second call returns early.
   */
  public void disconnect() {
    boolean skip = MainFrame.skipChecks;
    if (!skip) {
      if (!isConnected()) {
        return;
      }
      IoUtils.safeClose(this.socket);
      IoUtils.safeClose(this.output);
      Logger.info("Socket connection is closed");
    }
    this.socket = null;
  }

  /**
   * Does nothing when already connected. If opening the socket or its streams throws, the socket
   * is cleared so isConnected stays false, and the exception goes on to the caller.
   */
  public synchronized void connect() throws IOException {
    boolean skip = MainFrame.skipChecks;
    if (skip) {
      return;
    }
    try {
      if (isConnected()) {
        Logger.info("Already connected");
        return;
      }
      String str = MainFrame.getConfig().getServerIP();

      Logger.info("To establish a new connection to " + str + ":" + 11899);
      this.socket = new Socket(str, 11899);
      this.output = new DataOutputStream(new BufferedOutputStream(this.socket.getOutputStream()));

      DataInputStream inputStream = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));

      // The reader thread gets this connection and the buffered input stream, while this class
      // keeps only the output side.
      new ReaderThread(this, inputStream, str).start();
    } catch (IOException e) {
      this.socket = null;
      throw e;
    }
  }

  /**
   * Builds a new buffered wrapper on each call. It needs a connected socket, since a null socket
   * throws NullPointerException.
   */
  public DataInputStream getDataInputStream()
    throws IOException
  {
    return new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
  }

  /**
   * Marshals and flushes the message. Failures are logged, not thrown, and with no output stream
   * the message is dropped with a log line.
   */
  public synchronized void send(Message message)
  {
    boolean skip = MainFrame.skipChecks;
    if ((skip) || (this.output != null))
      try {
        if (!skip) {
          message.marshall(this.output);
        }
        this.output.flush();
      } catch (Exception e)
      {
        Logger.error(e);
      }
    else
      Logger.info("output stream is null");
  }

  /**
   * Like send for a SimpleMessage of the given type byte, but it returns silently when there is no
   * output stream.
   */
  public synchronized void sendSimpleMessage(byte type)
  {
    if (this.output == null) {
      return;
    }
    try
    {
      SimpleMessage simpleMessage = new SimpleMessage(this, type);

      simpleMessage.marshall(this.output);
      this.output.flush();
    } catch (IOException e) {
      Logger.error(e);
    }
  }

  static HashSet getListeners(ServerConnection connection)
  {
    return connection.listeners;
  }

  static Socket getSocket(ServerConnection connection) {
    return connection.socket;
  }

  static Socket setSocket(ServerConnection connection, Socket socket) {
    return connection.socket = socket;
  }
}
