/*
 * Closes the connect dialog without connecting when its Cancel button fires; the stored
 * ConnectDialogAction is kept but never read here.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CancelConnectAction implements ActionListener{

    final JDialog dlg;

    final ConnectDialogAction action;

    CancelConnectAction(ConnectDialogAction action, JDialog dialog)
    {
        this.action = action;
        this.dlg = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.dlg.dispose();
    }
}
