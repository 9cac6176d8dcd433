/*
 * Tears down the watch panel's shared state on closeOperation. The static panel is emptied, the
 * poll action's timer is closed, and the model, table and item list are dropped. The panel's
 * listener is then removed from the server connection.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

class WatchPanelCloseListener implements CloseListener {
    final WatchPanel panel;

    WatchPanelCloseListener(WatchPanel panel) {
        this.panel = panel;
    }

    public void closeOperation(MouseEvent mouseEvent) {
        boolean enabled = MonitorItem.isNotEnabled();

        if (enabled)
            if (WatchPanel._watchPanel != null) {
                WatchPanel._watchPanel.removeAll();
                WatchPanel._watchPanel = null;
            }

        
        // The timer is closed before the poll action is set to null, since afterwards it can no
        // longer be reached from here.
        if (enabled)
            if (panel._watchTablePollAction != null) {
                panel._watchTablePollAction.closeTimer();
            }

        // With the MonitorItem flag set, every teardown step is skipped, and only _listener is set
        // to null at the end.
        if (enabled) {
            panel._watchTablePollAction = null;
            WatchPanel._tbModel = null;
            WatchPanel._watchTable = null;
            if (WatchPanel._watchItems != null)
                WatchPanel._watchItems.clear();
        }

        if (enabled) {
            // With no listener registered, the method returns before touching the server
            // connection.
            if (panel._listener == null) {
                return ;
            }
            ServerConnection sc = ServerConnection.getInstance();
            sc.removeListener(panel._listener);
        }

        panel._listener = null;
    }
}
