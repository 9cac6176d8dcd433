/*
 * When its link is clicked, asks the HelpAction to open the help page in the desktop browser and
 * then disposes the help dialog; openBrowser catches its own exceptions, so the dispose still
 * runs.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class OpenBrowserListener implements ActionListener {

    final JDialog dialog;
    final HelpAction helpAction;

    OpenBrowserListener(HelpAction helpAction, JDialog dialog) {
        this.helpAction = helpAction;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        helpAction.openBrowser();
        dialog.dispose();
    }

}
