package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Passes itself to TrapReceiverStarter.
 */
class DeferredActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        // Run later on the event dispatch thread
        SwingUtilities.invokeLater(new TrapReceiverStarter(this));
    }
}
