/*
 * Clears the gmPanel, omPanel and mibDialog references held in MibBrowserRegistry, then disposes
 * the TrapReceiverDialog. Code reading those registry fields afterwards sees null.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAndCloseListener implements ActionListener{
    final TrapReceiverDialog dialog;
    
    ResetAndCloseListener(TrapReceiverDialog dialog){
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        MibBrowserRegistry.gmPanel = null;
        MibBrowserRegistry.omPanel = null;
        MibBrowserRegistry.mibDialog = null;
        dialog.dispose();
    }
}
