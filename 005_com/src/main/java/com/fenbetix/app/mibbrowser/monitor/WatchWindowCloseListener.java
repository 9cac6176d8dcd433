/*
 * Tears down the watch panel's shared state when its tab is closed. It clears and drops the
 * singleton, stops the poll timer, nulls the static model and table, empties the item list and
 * unregisters the server listener from TrapConnection.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.TrapConnection;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class WatchWindowCloseListener
  implements CloseListener
{
  final WatchPanel monitor;

  WatchWindowCloseListener(WatchPanel monitor)
  {
    this.monitor = monitor;
  }

  public void closeOperation(MouseEvent event)
  {
    if (WatchPanel.getSingleton() != null)
    {
      WatchPanel.getSingleton().removeAll();
      WatchPanel.setSingleton(null);
    }

    if (WatchPanel.getPollListener(this.monitor) != null)
    {
      WatchPanel.getPollListener(this.monitor).closeTimer();
    }
    WatchPanel.setPollListener(this.monitor, null);

    WatchPanel.setWatchTableModelStatic(null);
    // With the table null, the next WatchTableLoader run builds a fresh table and scroll pane.
    WatchPanel.watchTable = null;

    if (WatchPanel.getWatchItemList() != null)
    {
      WatchPanel.getWatchItemList().clear();
    }

    MessageHandler serverListener = WatchPanel.getServerListener(this.monitor);
    if (serverListener != null)
    {
      TrapConnection.getInstance().removeListener(WatchPanel.getServerListener(this.monitor));
      WatchPanel.setServerListener(this.monitor, null);
    }
  }
}
