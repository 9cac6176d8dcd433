/*
 * Tears down the watch view when its tab closes. It empties and forgets the static panel, stops
 * the poll timer, drops the static model and table, and clears the shared watch items. It then
 * detaches the panel's listener from the ServerConnection singleton. When MonitorItem.isDisabled()
 * is true, it skips all of that and only nulls the listener field of the static panel.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.util.TabCloseListener;

import java.awt.event.MouseEvent;

class WatchPanelCloseListener implements TabCloseListener
{
    final WatchPanel panel;

    WatchPanelCloseListener(WatchPanel paramWatchPanel)
    {
        this.panel = paramWatchPanel;
    }

    public void closeOperation(MouseEvent paramMouseEvent)
    {

        boolean flag = MonitorItem.isDisabled();
        WatchPanel target = WatchPanel._watchPanel;
        if (!flag)
        {
            if (WatchPanel._watchPanel != null)
            {
                WatchPanel._watchPanel.removeAll();
                WatchPanel._watchPanel = null;
            }
            if (this.panel._watchTablePollAction != null)
            {
                panel._watchTablePollAction.closeTimer();
            }
            this.panel._watchTablePollAction = null;
            WatchPanel._tbModel = null;
            WatchPanel._watchTable = null;
            if (WatchPanel._watchItems != null)
            {
                WatchPanel._watchItems.clear();
            }
            if (this.panel._listener == null)
            {
                // Without a registered listener there is nothing to detach, and the field is
                // already null.
                return;
            }
            ServerConnection.getInstance().removeListener(panel._listener);
            target = this.panel;
        }
        target._listener = null;

    }
}
