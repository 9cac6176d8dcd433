/*
 * Receives server messages for the watch panel. A type 12 message carries a WatchItemTableModel
 * that is passed to WatchPanel.reloadTableStatic; other types are ignored, and every call returns
 * 0.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

class WatchMessageHandler
  implements MessageHandler
{
  final WatchPanel monitor;

  WatchMessageHandler(WatchPanel monitor)
  {
    this.monitor = monitor;
  }

  public int handleMsg(byte type, int id, Object message)
  {
    // message type 12 carries a new table model
    if (type == 12)
    {
      WatchItemTableModel model = (WatchItemTableModel)message;
      WatchPanel.reloadTableStatic(this.monitor, model);
    }
    return 0;
  }

  public void handleException(Exception exception)
  {
    // A connection failure only shows an error dialog over the main frame.
    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Couldn't connect to the service. No more data retrieved.", MibBrowserUtil.getString("Error"), 0);
  }

}
