/*
 * Closes the bookmark dialog on an action only when validateAndSave reports success. Otherwise the
 * dialog stays open so the input can be corrected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmCloseListener implements ActionListener {
    final BookmarkDialog dialog;

    ConfirmCloseListener(BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        if (BookmarkDialog.validateAndSave(this.dialog)) {
            this.dialog.dispose();
        }

    }
}
