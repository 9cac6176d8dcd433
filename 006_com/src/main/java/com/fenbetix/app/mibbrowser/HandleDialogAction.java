/*
 * Forwards the bound control's action to BookmarkDialog's static handleAction for the dialog given
 * at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HandleDialogAction implements ActionListener {
    private final BookmarkDialog dialog;

    HandleDialogAction(BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        BookmarkDialog.handleAction(dialog);
    }
}
