/*
 * Closes a bookmark dialog when its OK action fires, but only if the dialog's doBookmark call
 * returns true.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkDialogOkListener implements ActionListener {
    final BookmarkDialog dialog;

    BookmarkDialogOkListener(BookmarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        BookmarkDialog bookmarkDialog = this.dialog;
        // A false result leaves the dialog open.
        if (bookmarkDialog.doBookmark()) {
            bookmarkDialog.dispose();
        }
    }
}
