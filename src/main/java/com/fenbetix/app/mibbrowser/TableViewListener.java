/*
 * Dispatches the action name "Table View" to MibBrowserMain.goAction on each event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserMain.goAction("Table View");
    }
}
