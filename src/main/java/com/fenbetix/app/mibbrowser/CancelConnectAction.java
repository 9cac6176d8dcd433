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

    CancelConnectAction(ConnectDialogAction actiondialogconnect, JDialog jdialog)
    {
        this.this$0 = actiondialogconnect;
        this.val$dlg = jdialog;
    }

    @Override
    public void actionPerformed(ActionEvent paramActionEvent) {
        // Closes the dialog without touching the server IP or the connection.
        this.val$dlg.dispose();
    }
}
