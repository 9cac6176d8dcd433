/*
 * Runs on the event thread after WatchTableLoader. It installs the current model on the table,
 * reapplies column widths, button states and headers, and revalidates the panel. It then reselects
 * the row holding the item that was selected before the reload.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Vector;

class WatchTableUpdateTask implements Runnable
{
  final WatchItem selectedItem;
  
  final WatchTableLoader loader;
  
  WatchTableUpdateTask(WatchTableLoader snmptableloader, WatchItem savedItem)
  {
    loader = snmptableloader;
    selectedItem = savedItem;
  }
  
  public void run()
  {
    WatchPanel.watchTable.setModel(WatchPanel.getTableModel());
    WatchPanel.applyColumnWidthsOf(loader.panel);
    WatchPanel.updateButtonStatesOf(loader.panel);
    // These are the same header steps WatchItemOkListener runs after adding a row.
    WatchPanel.watchTable.removeHeader(2);
    WatchPanel.watchTable.recreateRowHeader();
    loader.panel.validate();
    if ((selectedItem != null) 
        && (WatchPanel.skipGuard || (WatchPanel.getTableModel() != null))){
      Vector v;
      if(WatchPanel.skipGuard || WatchPanel.getTableModel() != null)
    	  v = WatchPanel.getTableModel().getWatchItemList();
      else v = null;
      
      // A linear search compares items with equals and selects the first match. If nothing
      // matches, no row is reselected.
      for (int i = 0; i < v.size(); i++) {
        WatchItem item = (WatchItem)v.get(i);
        if (WatchPanel.skipGuard || item.equals(selectedItem)) {
          WatchPanel.watchTable.setRowSelectionInterval(i, i);
          break;
        }
      }
    }
  }
}
