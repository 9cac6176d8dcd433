/*
 * Reads the server's message stream in an endless loop and hands each decoded message to the
 * connection's listeners. Each frame starts with a version check, followed by a type byte, an int
 * length and a body decoded by that type's own unmarshall method. Some types also act on receipt:
 * trapd configuration is saved and reloaded, and security settings are decrypted through the
 * connection. Under the connection's lock, every listener gets handleMsg with the type, length and
 * decoded data, and any listener that returns a negative number is dropped. The loop ends only
 * through an exception.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.ApplyLicense;
import com.fenbetix.server.ExpressionRetrieveMessage;
import com.fenbetix.server.HandshakeMessage;
import com.fenbetix.server.SecurityConfigMessage;
import com.fenbetix.server.Message;
import com.fenbetix.server.PollRetrieveMessage;
import com.fenbetix.server.TrapActionMessage;
import com.fenbetix.server.TrapFilterMsg;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.server.WatchPropertiesMessage;
import com.fenbetix.server.SocketUtil;
import com.fenbetix.server.TrapMessage;
import com.fenbetix.server.TrapdConfigMessage;
import com.fenbetix.server.WatchRetrieveMessage;
import com.fenbetix.server.WatchUpdateMessage;
import com.fenbetix.server.WatchTableMessage;
import com.fenbetix.server.WatchResultsMessage;
import com.fenbetix.util.Logger2;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;

import javax.swing.JOptionPane;

class IncomingMessageThread extends Thread
{
  final DataInputStream input;
  /**
   * Used only to name the server in log lines and in the lost-connection dialog.
   */
  final String peerName;
  final ServerConnection owner;
  /** The connection this thread reads; connect() has just set it. */
  final Socket socket;


  IncomingMessageThread(ServerConnection owner, DataInputStream input, String peerName)
  {
    super();
    this.owner = owner;
    // Captured now, so that a later failure can be checked against whatever socket the connection
    // holds by then.
    this.socket = ServerConnection.getSocket(owner);
    this.input = input;
    this.peerName = peerName;
  }

  public void run()
  {
    try
    {
      Logger2.info("To listen for incoming messages");
      while (true)
      {
        try
        {
          // A version mismatch shows its own dialog and then takes the same closing path as a read
          // failure.
          if (!Message.checkVersion(input))
          {
            Logger2.error("Build number didn't match. Connection closed. ");
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Cannot connect to server, which has different build number.", "Error", JOptionPane.ERROR_MESSAGE);
            throw new IOException();
          }
        }
        catch (IOException e)
        {
          Logger2.error("Connection ( with " + peerName + ") closed. " + Thread.currentThread().getName());
          // a connection closed here (disconnect, a new connect) was not lost
          if (!socket.isClosed())
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "Connection to server (" + peerName + ") was lost.", "Error", JOptionPane.ERROR_MESSAGE);
          // Rethrown so that the outer handler closes the socket and notifies the listeners.
          throw e;
        }
          byte type;
          type = Message.unmarshallByte(input);
          Logger2.debug("Build number matched. Type: " + type);
          // The length does not skip or bound the body. It is only passed to listeners and, for
          // type 42, used as the message ID.
          int len = input.readInt();
          Object data = null;
          // A type with no branch here leaves data null, and listeners still receive the message;
          // for example, type 2 arrives as handleMsg(2, len, null).
          if (type == 13)
          {
            data = WatchPropertiesMessage.unmarshall(input);
          }
          else
          if (type == 15)
          {
            data = WatchResultsMessage.unmarshall(input);
          }
          else
          if (type == 10)
          {
            data = WatchRetrieveMessage.unmarshall(input);
          }
          else
          if (type == 11)
          {
            data = WatchUpdateMessage.unmarshall(input);
          }
          else
          if (type == 4)
          {
            // Type 4 carries a single byte, boxed as a Byte for the listeners.
            byte code = input.readByte();
            data = new Byte(code);
          }
          else
          if (type == 1)
          {
            data = TrapMessage.unmarshall(input);
          }
          else
          if (type == 12)
          {
            data = WatchTableMessage.unmarshall(input);
          }
          else
          if (type >= 23 && type <= 27)
          {
            data = ApplyLicense.unmarshall(input);
          }
          else
          if (type == 41)
          {
            data = HandshakeMessage.unmarshall(input);
          }
          else
          if (type == 42)
          {
            SecurityConfigMessage reply = SecurityConfigMessage.unmarshall(input);
            // The frame's length value becomes the reply's message ID before decryption.
            reply.setMsgID(len);
            try
            {
              data = owner.decrypt(reply);
            }
            catch (Exception e)
            {
              // an undecryptable reply reaches the listeners as no settings
              Logger2.error(e);
            }
          }
          else
          if (type == 30)
          {
            data = ExpressionRetrieveMessage.unmarshall(input);
          }
          else
          if (type == 37)
          {
            data = PollRetrieveMessage.unmarshall(input);
          }
          else
          if (type == 44)
          {
            data = TrapFilterMsg.unmarshall(input);
          }
          else
          if (type == 40)
          {
            data = TrapActionMessage.unmarshall(input);
          }
          else
          if (type == 16)
          {
            TrapdConfig config = TrapdConfigMessage.unmarshall(input);
            // resetFileName runs before save(), and both the save and the trapd reload finish
            // before any listener receives the config.
            config.resetFileName();
            Logger2.info("Save trapd.xml");
            config.save();
            MainFrame.getConfig();
            MibBrowserConfig.reloadTrapdConfig();
            data = config;
          }
          // the connection's lock, which guards the listener set against additions and removals
          synchronized (owner)
          {
            Iterator it = ServerConnection.getListeners(owner).iterator();
            while (it.hasNext())
            {
              MessageHandler h = (MessageHandler) it.next();
              int ret = h.handleMsg(type, len, data);
              if (ret < 0)
              {
                // Removal goes through the iterator, which drops a handler mid-walk without a
                // ConcurrentModificationException.
                it.remove();
              }
            }
          }
      }
    }
    catch (Exception e)
    {
      // On an IOException this thread's socket is closed, and cleared while it is still the
      // connection's; one closed here (disconnect, a new connect) was not lost and is not
      // reported. Every other exception is then sent to all listeners and the thread ends.
      if (e instanceof IOException)
      {
        if (socket.isClosed())
          return;
        SocketUtil.safeClose(socket);
        if (ServerConnection.getSocket(owner) == socket)
          ServerConnection.setSocket(owner, null);
      }
      Iterator iter = ServerConnection.getListeners(owner).iterator();
      while (iter.hasNext())
      {
        MessageHandler h = (MessageHandler) iter.next();
        h.handleException(e);
      }
      Logger2.error(e);
    }
  }
}
