/*
 * Rebuilds the watch panel's center content on demand, showing a wait cursor while it works.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refresh the query result.
 *
 */
public class RefreshListener implements ActionListener {
    WatchPanel _view;

    public RefreshListener(WatchPanel view) {
        _view = view;
    }

    /**
     * update the query result
     */
    public void actionPerformed(ActionEvent e) {
        refreshNow();
    }

    public void refreshNow() {
        Cursor oldCursor = _view.getCursor();
        _view.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The finally block puts the previous cursor back even if the rebuild throws, so the panel
        // is not left on the wait cursor.
        try {
            _view.recreateCenterPanel();
        } finally {
            _view.setCursor(oldCursor);
        }

    }

}
