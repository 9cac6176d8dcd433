/*
 * Forwards every action event to BookmarkDialog.updateOperationEnabled and ignores the event's own
 * contents.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {
    final BookmarkDialog dialog;

    DialogActionListener(BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.updateOperationEnabled();
    }
}
