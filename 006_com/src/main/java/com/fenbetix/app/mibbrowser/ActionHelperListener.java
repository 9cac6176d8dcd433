/*
 * Forwards every action event to SnmpTablePanel.runDeleteRow for the single panel it was built
 * with, ignoring the event's contents.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHelperListener implements ActionListener {
    ActionHelperListener(SnmpTablePanel tablePanel) {
        this.tablePanel = tablePanel;
    }

    public void actionPerformed(ActionEvent e) {
        SnmpTablePanel.runDeleteRow(tablePanel);
    }

    private final SnmpTablePanel tablePanel;
}
