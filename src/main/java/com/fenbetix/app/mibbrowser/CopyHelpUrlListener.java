/*
 * Puts a fixed help-page address on the system clipboard when its button fires, for the help
 * dialog built by HelpDialogListener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyHelpUrlListener implements ActionListener {
    final HelpDialogListener helpDialog;

    CopyHelpUrlListener(HelpDialogListener helpDialog) {
        this.helpDialog = helpDialog;
    }

    public void actionPerformed(ActionEvent e) {
        StringSelection strSel = new StringSelection("http://vendor.example/browser/help.shtml");
        // A null owner means no lost-ownership callback is made when another program replaces the
        // clipboard contents.
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(strSel, null);

    }
}
