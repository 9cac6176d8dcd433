/*
 * When the window closes, disposes the static trap sender window held by TablePanel and sets that
 * static reference to null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final TablePanel tablePanel;


    WindowCloseListener(TablePanel t) {
        tablePanel = t;
    }

    public void windowClosing(WindowEvent e) {
        TablePanel.trapSenderWindow.dispose();
        TablePanel.trapSenderWindow = null;
    }
}
