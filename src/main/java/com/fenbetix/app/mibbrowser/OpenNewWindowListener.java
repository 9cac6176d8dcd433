/*
 * Each action schedules a new PingDialogLauncher with invokeLater, so it runs later on the event
 * dispatch thread instead of immediately.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class OpenNewWindowListener implements ActionListener {
    
    OpenNewWindowListener() {}
    
    public void actionPerformed(ActionEvent ev) {
        SwingUtilities.invokeLater(new PingDialogLauncher());
    }
}
