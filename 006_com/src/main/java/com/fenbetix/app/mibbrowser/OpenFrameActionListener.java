package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Queues a ShowTrapReceiverTask on the Swing event thread with invokeLater, so it runs after this
 * handler returns.
 */
class OpenFrameActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
            SwingUtilities.invokeLater(new ShowTrapReceiverTask());            
    }
}
