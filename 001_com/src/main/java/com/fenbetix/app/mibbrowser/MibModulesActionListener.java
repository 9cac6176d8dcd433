/*
 * Opens a new MIB modules dialog over the main frame each time the action fires, and titles it
 * "MIB Modules".
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to display MIB modules.
 */
class MibModulesActionListener implements ActionListener {
    public void actionPerformed(ActionEvent actionEvent) {
        new MibModulesDialog(MainFrame.getFrame()).setTitle("MIB Modules");
    }
}
