/*
 * Refreshes the watch table after a poll. It reattaches the shared table model, reapplies column
 * widths and button states, rebuilds the row header and revalidates the panel. If a row object was
 * remembered, it then reselects the first row in the model's item list that equals it.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Vector;

class RefreshWatchTableRunnable
  implements Runnable
{
  final WatchRow rowObject;
  final PollingThread pollingThread;

  RefreshWatchTableRunnable(PollingThread pollingThread, WatchRow rowObject)
  {
    this.pollingThread = pollingThread;
    this.rowObject = rowObject;
  }

  public void run()
  {
    WatchPanel._watchTable.setModel(WatchPanel._tbModel);

    int[] arrayOfInt = MonitorItem.getGuardArray();

    this.pollingThread.panel.setColumnWidth();
    this.pollingThread.panel.enableBtnFunction();
    WatchPanel._watchTable.removeHeader(2);
    WatchPanel._watchTable.recreateRowHeader();
    this.pollingThread.panel.validate();

    if (this.rowObject != null)
    {
      if (arrayOfInt == null)
      {
        // The close listener sets the shared model to null, and this check stops getWatchItemList
        // from being called on it.
        if (WatchPanel._tbModel == null) return;
      }

      // Reselect the row that was selected before the refresh
      Vector watchItemList = WatchPanel._tbModel.getWatchItemList();
      int i = 0;
      do
      {
        // Reaching the end of the list means no row equals rowObject, so nothing is selected.
        if (i >= watchItemList.size()) return;
        WatchRow currentItem = (WatchRow)watchItemList.get(i);
        if (arrayOfInt == null)
        {
          if (currentItem.equals(this.rowObject))
          {
            WatchPanel._watchTable.setRowSelectionInterval(i, i);
            return;
          }
          i++;
        }
      } while (arrayOfInt == null);
    }
  }
}
