/*
 * Reinstalls the shared watch-table model after a reload and rebuilds column widths, button states
 * and headers. It then reselects the row that was selected before the refresh, matching rows by
 * PollResult equality. The loader supplies the watch panel, and the row object is the one that was
 * selected earlier.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Vector;

class RefreshWatchTableRunnable implements Runnable
{
  final PollResult rowObject;
  final WatchTableLoader loader;
  
  RefreshWatchTableRunnable(WatchTableLoader loader, PollResult object)
  {
    this.loader = loader;this.rowObject = object;
  }
  
  public void run()
  {

	  String[] array = MonitorItem.getGuardArray();

 	  // Column widths, buttons, the header and the row header are rebuilt only after the new model
 	  // is installed, because they depend on it.
 	  WatchPanel._watchTable.setModel(WatchPanel._tbModel);
        this.loader.watchPanel.setColumnWidth();

 	  this.loader.watchPanel.enableBtnFunction();
    WatchPanel._watchTable.removeHeader(2);
    
    WatchPanel._watchTable.recreateRowHeader();

	  this.loader.watchPanel.validate();
    // With no earlier selection there is nothing to reselect.
    if (this.rowObject == null) {
      return;
    }
    
    if ((array !=null) && (WatchPanel._tbModel == null)) {
      return;
    }
    // reselect the row that was selected before the refresh
    Vector pollResults = WatchPanel._tbModel.getWatchItemList();
        for (int i = 0; i < pollResults.size(); i++) {

          PollResult result = (PollResult)pollResults.get(i);
    	if (array ==null) {
    		return;
    	}
          // The first matching row is selected and the search stops; if no row matches, this
          // method selects nothing.
          if (result.equals(this.rowObject)) {
            WatchPanel._watchTable.setRowSelectionInterval(i, i);
            return;
          }
      }
  }
}
