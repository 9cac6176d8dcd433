package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Cancel button handler for the connect dialog.
 */
class CancelConnectAction implements ActionListener{

    final JDialog val$dlg;

    final ConnectDialogAction this$0;

    CancelConnectAction(ConnectDialogAction action, JDialog dialog)
    {
        this.this$0 = action;
        this.val$dlg = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Closes the dialog without touching the server IP or the connection.
        this.val$dlg.dispose();
    }
}
