package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Queues a MibTreeDialogOpener on the Swing event thread through invokeLater, so the dialog opens
 * after this handler returns.
 */
class OpenDialogActionListener implements ActionListener {
    public void actionPerformed(ActionEvent a) 
    {
        SwingUtilities.invokeLater(new MibTreeDialogOpener());            
    }
}
