package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the view named "Table View" through BrowserActions on every action event.
 */
final class TableViewListener implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserActions.openView("Table View");
    }
}
