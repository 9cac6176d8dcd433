/*
 * Action for the log window's clear menu item that empties the shared log text area.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearLogActionListener implements ActionListener {

    private final LogWindow logWindow;

    ClearLogActionListener(LogWindow logWindow) {
        this.logWindow = logWindow;
    }

    public void actionPerformed(ActionEvent e) {
        // Replacing the range from 0 to the current text length with null removes every character,
        // leaving the area empty.
        LogWindow.getLogArea().replaceRange(null, 0, LogWindow.getLogArea().getText().length());
    }
}
