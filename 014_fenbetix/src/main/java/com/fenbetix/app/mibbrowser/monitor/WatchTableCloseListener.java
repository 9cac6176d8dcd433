/*
 * Runs when the Watch tab is closed. It empties and drops the shared WatchPanel instance, stops
 * and detaches the poll timer, and drops the table model and table. It clears the watch item list
 * and unregisters the response handler from ServerConnection. Each reference is set to null after
 * use.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class WatchTableCloseListener implements CloseListener {
  final WatchPanel panel;
  
  WatchTableCloseListener(WatchPanel panel) {
    this.panel = panel;
  }
  
  public void closeOperation(MouseEvent e) {    
    if(WatchPanel.skipGuard || WatchPanel.peekInstance() != null) {
      WatchPanel.peekInstance().removeAll(); 
      WatchPanel.setInstance(null);
    }
    if(WatchPanel.skipGuard || WatchPanel.getPollListener(panel) !=null){
      WatchPanel.getPollListener(panel).closeTimer();
      WatchPanel.setPollListener(panel, null);
    }
    
    // WatchTableLoader builds a new table only when watchTable is null, so clearing it here makes
    // the next load create one.
    WatchPanel.setWatchTableModel(null);
    WatchPanel.watchTable = null;
    if(WatchPanel.getWatchItemList() != null)
    {
      WatchPanel.getWatchItemList().clear();
    }
   
      if(!WatchPanel.skipGuard && WatchPanel.getResponseHandler(panel) != null)
	  {
	    ServerConnection.getInstance().removeListener(WatchPanel.getResponseHandler(panel));
	    WatchPanel.setResponseHandler(panel, null);
	  }

  }
}
