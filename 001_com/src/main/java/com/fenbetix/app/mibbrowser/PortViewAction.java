/*
 * Runs the port view operation through MibBrowserPanel.goAction on any action, ignoring the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PortViewAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        MibBrowserPanel.goAction(CommandBar.PORTVIEW);
    }
}
