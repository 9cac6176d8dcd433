/*
 * Forwards every action event to MibBrowserController as the "Table View" command.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableViewActionListener
implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        MibBrowserController.dispatchAction("Table View");
    }
}
