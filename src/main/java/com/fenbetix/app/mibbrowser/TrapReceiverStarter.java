/*
 * Connects to the trap service through the shared ServerConnection, registers two message handlers
 * and sends numeric control codes; close sends another code and shows the stopped state. The
 * running flag and parent window are static, so all instances share them. On any failure the
 * connection is reset, an error dialog is shown and the stopped state is displayed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.fenbetix.server.Message;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger2;

class TrapReceiverStarter extends TrapReceiver {
  static boolean _isRunning = false;

  static Component _parentWindow;

  public TrapReceiverStarter(Component parentWindow) {

    _parentWindow = parentWindow;
  }

  public boolean isRunning() {
    return _isRunning;
  }

  @Override
  public void run() {
    try {
      ServerConnection conn = ServerConnection.getInstance();
      // Set before connecting; the catch block resets it to false on failure.
      _isRunning = true;
      conn.connect();
      boolean isStarted = conn.isConnected();
      if (isStarted) {

        Logger2.info("Server connected. To add a new listener.");
        conn.addListener(_trapListener);
        conn.addListener(_startTrapListener);

        // numeric message codes understood by the trap service
        conn.sendSimpleMessage((byte) 4);
        // When the configured server IP is local, only code 4 is sent. Otherwise code 17 follows.
        isStarted = MainFrame.getConfig().isLocalServerIP();

        if (isStarted) {
          return;
        }

        conn.sendSimpleMessage((byte) 17);
      } else {
        // Turned into an exception so that a failed connect takes the same recovery path as any
        // other error.
        throw new IllegalStateException("Not connected.");
      }
    } catch (Exception ex) {
      Logger2.error("Cannot connect to trap service.");
      ServerConnection.getInstance().resetConnection();
      JOptionPane.showMessageDialog(_parentWindow,
          "Cannot connect to server, which may not be running.", "Error",
          JOptionPane.ERROR_MESSAGE);
      _isRunning = false;
      showStoppedState();
    }
  }

  /**
   * Static, so every start registers the same handler instances.
   */
  private static MessageHandler _trapListener = new TrapHandler();

  private static MessageHandler _startTrapListener = new TrapStatusHandler();

  public void send(Message msg) {
    ServerConnection.getInstance().send(msg);
  }

  @Override
  public void close() {
    Logger2.info("Close trap receiver.");
    ServerConnection.getInstance().sendSimpleMessage((byte) 3);
    _isRunning = false;
    showStoppedState();
  }
}
