/*
 * Forwards the help dialog's local-file button to HelpDialogListener.openPDF, which opens
 * docs/help.html from the application home directory.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenHelpFileListener implements ActionListener {
    final HelpDialogListener helpDialog;

    OpenHelpFileListener(HelpDialogListener helpDialog) {
        this.helpDialog = helpDialog;
    }

    public void actionPerformed(ActionEvent e) {
        helpDialog.openPDF();
    }
}
