/*
 * Disposes the given BookmarkDialog2 on any action event, with no check or save first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener {
    final BookmarkDialog2 dialog;

    DialogCloseListener(BookmarkDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        this.dialog.dispose();
    }
}
