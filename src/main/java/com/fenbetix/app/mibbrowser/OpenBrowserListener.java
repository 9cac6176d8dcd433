/*
 * Handles the help dialog's link button by opening the help page in the browser through
 * HelpDialogListener and then closing the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class OpenBrowserListener implements ActionListener {
    final JDialog dialog;
    final HelpDialogListener helpDialog;

    OpenBrowserListener(HelpDialogListener helpDialog,
                        JDialog dlg) {
        this.helpDialog = helpDialog;
        this.dialog = dlg;
    }

    public void actionPerformed(ActionEvent e) {
        helpDialog.openBrowser();
        // The dialog is disposed whether or not the browser launched, because openBrowser only
        // logs its failures.
        dialog.dispose();
    }
}
