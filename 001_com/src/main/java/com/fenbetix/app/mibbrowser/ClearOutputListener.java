/*
 * Empties the shared log text area when triggered, by replacing everything from offset 0 to the
 * current text length with nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearOutputListener implements ActionListener {
    final LogWindow owner;

    ClearOutputListener(LogWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        LogWindow.getLogArea().replaceRange(null, 0, LogWindow.getLogArea().getText().length());
    }
}
