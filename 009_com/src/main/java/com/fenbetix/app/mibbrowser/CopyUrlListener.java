/*
 * Puts the help page address on the system clipboard as plain text when fired.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyUrlListener implements ActionListener {
    final HelpAction helpAction;

    CopyUrlListener(HelpAction helpAction) {
        this.helpAction = helpAction;
    }

    public void actionPerformed(ActionEvent e) {
        StringSelection data = new StringSelection("http://help.example/browser/help.shtml");
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means nothing is told when another program later replaces the clipboard
        // contents.
        clip.setContents(data, null);
    }
}
