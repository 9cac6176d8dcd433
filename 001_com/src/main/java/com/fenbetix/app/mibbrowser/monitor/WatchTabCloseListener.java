/*
 * Tears down watch state when the tab closes. It clears the shared current instance and stops the
 * poll timer. It then nulls the static table, model and item list, and detaches the message
 * handler from the server connection.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.app.mibbrowser.ServerConnection;
import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.CloseListener;

import java.awt.event.MouseEvent;

/**
 *  Action when the tab is closed.
 *
 */
class WatchTabCloseListener implements CloseListener {
    final WatchPanel monitor;


    WatchTabCloseListener(WatchPanel monitor) {
        this.monitor = monitor;
    }

    /**
     *  Release the resource of the monitor when its corresponding tab is
     *  closed.
     */
    public void closeOperation(MouseEvent evt) {
        // Whether or not a current instance exists, the cleanup below acts on the monitor field;
        // an existing instance is first emptied and unset.
        WatchPanel m = WatchPanel.currentInstance();
        if (m == null) {
            m = monitor;
        } else {
            WatchPanel.currentInstance().removeAll();
            WatchPanel.setInstance(null);
            m = monitor;
        }
        MonitorTimerHolder pl = WatchPanel.getPollListener(m);
        if (pl != null) {
            WatchPanel.getPollListener(monitor).closeTimer();
        }
        WatchPanel.setPollListener(monitor, null);
        WatchPanel.setTableModel(null);
        WatchPanel.setWatchTable(null);
        WatchPanel.setWatchItems(null);

        // The handler is removed from ServerConnection only when one was set, then cleared.
        MessageHandler s = WatchPanel.getServer(monitor);
        if (s != null) {
            ServerConnection.getInstance().removeListener(WatchPanel.getServer(monitor));
            WatchPanel.setServer(monitor, null);
        }
    }
}
