/*
 * On an action, asks the bookmark dialog to edit its selected entry through
 * BookmarkDialog2.editSelected. This listener does not close the dialog.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrapReceiverCloseListener implements ActionListener {
    final BookmarkDialog2 dialog;

    TrapReceiverCloseListener(BookmarkDialog2 dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        BookmarkDialog2.editSelected(this.dialog);
    }
}
