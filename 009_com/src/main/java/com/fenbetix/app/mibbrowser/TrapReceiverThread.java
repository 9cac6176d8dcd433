/*
 * Connects to the trap service through the shared SecurityStateManager, registers two static
 * message handlers and sends numeric control messages. The running flag and the parent window are
 * static, so every instance shares them, and each new instance replaces the dialog parent. close
 * sends a control message and resets the state. A connection exception resets the connection,
 * shows an error dialog and marks the receiver stopped.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.awt.Component;

import javax.swing.JOptionPane;

class TrapReceiverThread extends TrapReceiver2
{
  static boolean _isRunning = false;
  static Component _parentWindow;

  public TrapReceiverThread(Component parentWindow)
  {
    _parentWindow = parentWindow;
  }

  public boolean isRunning()
  {
    return _isRunning;
  }

  @Override
  public void run()
  {
    String[] state = RuntimeState.getState();
    try
    {
      SecurityStateManager instance = SecurityStateManager.getInstance();
      // The flag is set before connect, so isRunning already reports true while the attempt is in
      // progress.
      _isRunning = true;
      boolean result = instance.connect();
      if (state == null)
      {
        if (!result) {
          return;
        }
        Logger2.info("Server connected. To add a new listener.");
        instance.addListener(_trapListener);
        instance.addListener(_startTrapListener);
        instance.sendSimpleMessage((byte)4);
        // result is reused here, so message 17 is sent only when the configuration reports a
        // server IP that is not local.
        result = MainFrame.getConfig().isLocalServerIP();
      }
      if (!result) {
        instance.sendSimpleMessage((byte)17);
      }
    }
    catch (Exception e)
    {
      Logger2.error("Cannot connect to trap service.");
      SecurityStateManager.getInstance().resetConnection();
      JOptionPane.showMessageDialog(_parentWindow, "Cannot connect to server, which may not be running.", "Error", 0);
      _isRunning = false;
      setTrapdStoppedState();
    }
  }

  /**
   * Created once when the class loads and shared by all instances, so each connect registers the
   * same handler objects.
   */
  private static com.fenbetix.server.MessageHandler _trapListener = new TrapMessageHandler();
  private static com.fenbetix.server.MessageHandler _startTrapListener = new TrapReceiverStatusHandler();

  public void send(com.fenbetix.server.Message message)
  {
    SecurityStateManager.getInstance().send(message);
  }

  @Override
  public void close()
  {
    Logger2.info("Close trap receiver.");
    SecurityStateManager.getInstance().sendSimpleMessage((byte)3);
    _isRunning = false;
    setTrapdStoppedState();
  }
}
