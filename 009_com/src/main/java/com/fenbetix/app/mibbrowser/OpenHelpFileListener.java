/*
 * Passes the button press to HelpAction.openPDF to open the local help file; unlike the link
 * listener, it leaves the help dialog open.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenHelpFileListener implements ActionListener {
    final HelpAction helpAction;

    OpenHelpFileListener(HelpAction helpAction) {
        this.helpAction = helpAction;
    }

    public void actionPerformed(ActionEvent e) {
        helpAction.openPDF();
    }
}
