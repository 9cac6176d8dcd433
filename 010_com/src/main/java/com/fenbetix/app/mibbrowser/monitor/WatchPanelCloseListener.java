/*
 * Tears down the watch panel when its tab is closed. It empties and drops the shared panel, stops
 * the poll timer, nulls the static model and table, clears the item list and unregisters the
 * panel's server listener. Nulling the static fields lets the other actions detect that the panel
 * is closed.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.EnterpriseServerConnection;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class WatchPanelCloseListener
  implements CloseListener
{
  WatchPanelCloseListener(WatchPanel watchPanel)
  {
    this.watchPanel = watchPanel;
  }
  
  public void closeOperation(MouseEvent e)
  {
	    String[] array = MonitorItem.getGuardArray();
    
	if( array != null){
    if (WatchPanel._watchPanel != null)
    {
      WatchPanel._watchPanel.removeAll();
      WatchPanel._watchPanel = null;
    }
    }
    
    if (array !=null && this.watchPanel._watchTablePollAction != null)

    {
      // The timer is stopped before its action reference is dropped, so polling ends while it can
      // still be reached.
      this.watchPanel._watchTablePollAction.closeTimer();
    }

    if( array != null){
    this.watchPanel._watchTablePollAction = null;
    
    WatchPanel._tbModel = null;
    
    WatchPanel._watchTable = null;
    if (WatchPanel._watchItems != null) {
      WatchPanel._watchItems.clear();
    }
    }
    if (array !=null && this.watchPanel._listener != null)

    {
      // Removing the listener stops server messages from reaching the closed panel; the field is
      // cleared afterwards in every case.
      EnterpriseServerConnection.getInstance()
        .removeListener(this.watchPanel._listener);
    }
    this.watchPanel._listener = null;
  }
  final WatchPanel watchPanel;

}
