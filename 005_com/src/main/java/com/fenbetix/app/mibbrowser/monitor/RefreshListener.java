/*
 * Rebuilds the watch panel's center area under a wait cursor, either when its action fires or when
 * refreshNow is called directly.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener to handle refresh event.
 */
public class RefreshListener implements ActionListener {
    WatchPanel parent;

    public RefreshListener(WatchPanel watchPanel) {
        this.parent = watchPanel;
    }

    public void actionPerformed(ActionEvent e) {
        refreshNow();
    }

    public void refreshNow() {
        Cursor cursor = parent.getCursor();
        parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            parent.recreateCenterPanel();
        } finally {
            parent.setCursor(cursor);
        }
    }

}
