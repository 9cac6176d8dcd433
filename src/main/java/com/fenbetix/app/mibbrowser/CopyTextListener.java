/*
 * Copies the full contents of the text area it wraps to the system clipboard when its action
 * fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

class CopyTextListener implements ActionListener {
    final JTextArea text;

    CopyTextListener(JTextArea text) {
        this.text = text;
    }

    /**
     * Copy the whole text to the clipboard.
     */
    public void actionPerformed(ActionEvent e) {
        // The text is read at click time rather than at construction, so later edits to the area
        // are copied too.
        StringSelection strSel = new StringSelection(text.getText());
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(strSel, null);
    }
}
