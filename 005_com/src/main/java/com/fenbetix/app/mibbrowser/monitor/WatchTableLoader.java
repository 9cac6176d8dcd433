/*
 * Background thread that installs the watch table model for a WatchPanel, or asks the server for
 * one through TrapConnection when it has none. With a model, it stores the model in WatchPanel's
 * static state, builds the table on first use and queues TableUpdateRunnable on the event thread.
 * On every exit path it restores the cursor, marks the panel ready and wakes any thread waiting on
 * the panel.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.TrapConnection;
import com.fenbetix.server.ServerTableModelRequest;
import com.fenbetix.util.Logger2;

import java.awt.Cursor;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class WatchTableLoader extends Thread
{
  final WatchPanel monitor;
  final WatchItemTableModel tableModel;

  WatchTableLoader(WatchPanel monitor, WatchItemTableModel tableModel)
  {
    this.monitor = monitor;
    this.tableModel = tableModel;
  }

  public void run()
  {
    // Cursor 3 is Cursor.WAIT_CURSOR; the finally block sets 0, which is DEFAULT_CURSOR.
    this.monitor.setCursor(new Cursor(3));
    try
    {
      // The previous model's sort column and direction are read before it is replaced and then
      // reapplied to the new one; with no previous model they default to column 1, ascending.
      int sortedColumn = WatchPanel.getModel() == null ? 1 : WatchPanel.getModel().getSortedColumnIndex();
      boolean ascending = WatchPanel.getModel() == null ? true : WatchPanel.getModel().isAscending();
      if (this.tableModel == null)
      {
        // no model given: request it from the server
        TrapConnection connection = TrapConnection.getInstance();
        try
        {
          connection.connect();
          connection.send(new ServerTableModelRequest());
        }
        catch (IOException e)
        {
          Logger2.error("cannot connect to the server, table model cannot be obtained.");
        }
        // This return still runs the finally block, so the panel is marked ready even though no
        // model was installed here.
        return;
      }

      WatchPanel.setWatchTableModelStatic(this.tableModel);
      WatchPanel.getModel().setShowValuesCode(WatchPanel.getShowValuesCode());
      WatchPanel.getModel().generatePartialWatchItemList();
      WatchPanel.getModel().setSortByColumn(sortedColumn, ascending);

      // The table, its listeners and its scroll pane are created only when the static table is
      // null, as it is after the watch window closes.
      if (WatchPanel.watchTable == null)
      {
        WatchTableMouseHandler mouseHandler = new WatchTableMouseHandler();
        WatchPanel.createTableStatic(this.monitor, WatchPanel.getModel());
        WatchPanel.watchTable.addMouseListener(mouseHandler);
        WatchPanel.watchTable.getSelectionModel().addListSelectionListener(mouseHandler);
        WatchPanel.watchTable.setColumnSelectionAllowed(false);
        WatchPanel.setScrollPane(this.monitor, new JScrollPane(WatchPanel.watchTable));
        WatchPanel.watchTable.setRowHeaderEnabled(true);
        WatchPanel.setRowHeaderWidthStatic(this.monitor, 30);
        this.monitor.add(WatchPanel.getScrollPane(this.monitor), "Center");
      }
      SwingUtilities.invokeLater(new TableUpdateRunnable(this));
    }
    catch (Throwable t)
    {
      Logger2.error(t);
    }
    finally
    {
      this.monitor.setCursor(new Cursor(0));
      // notifyAll requires the panel's monitor lock, so waiters are woken and ready is set inside
      // the same synchronized block.
      synchronized (this.monitor)
      {
        this.monitor.notifyAll();
        WatchPanel.setReady(this.monitor, true);
      }
    }
  }
}
