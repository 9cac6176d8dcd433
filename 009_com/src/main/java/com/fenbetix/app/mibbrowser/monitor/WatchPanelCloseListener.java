/*
 * Tears down the watch panel when its tab is closed. It empties and drops the shared static panel,
 * stops the poll timer and clears the shared table, model and item list. It then unregisters the
 * panel's listener from the SecurityStateManager. Resetting these statics means a later watch
 * panel starts from an empty state.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.SecurityStateManager;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class WatchPanelCloseListener
  implements CloseListener
{
  final WatchPanel panel;

  WatchPanelCloseListener(WatchPanel panel)
  {
    this.panel = panel;
  }

  public void closeOperation(MouseEvent e)
  {
    int[] arrayOfInt = MonitorItem.getGuardArray();

    if (arrayOfInt == null) {
      if (WatchPanel._watchPanel != null) {
        WatchPanel._watchPanel.removeAll();
        WatchPanel._watchPanel = null;
      }
    }

    if (arrayOfInt == null) {
      // The timer is closed while its owner is still referenced, just before the reference is set
      // to null below.
      if (this.panel._watchTablePollAction != null) this.panel._watchTablePollAction.closeTimer(); 
    }
    if (arrayOfInt == null) {
      this.panel._watchTablePollAction = null;

      WatchPanel._tbModel = null;
      WatchPanel._watchTable = null;

      if (WatchPanel._watchItems != null) WatchPanel._watchItems.clear();
    }

    if (arrayOfInt == null) {
      if (this.panel._listener == null) return;
      SecurityStateManager.getInstance().removeListener(this.panel._listener);
    }
    this.panel._listener = null;
  }
}
