/*
 * Forwards a button or menu action to BookmarkDialog's static invokePerform, passing the dialog
 * instance this listener was built with.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates the action to the bookmark dialog.
 */
class DelegatingActionListener3 implements ActionListener {
    final BookmarkDialog owner;

    DelegatingActionListener3(BookmarkDialog bookmarkDialog) {
        this.owner = bookmarkDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        BookmarkDialog bookmarkDialog = this.owner;
        BookmarkDialog.invokePerform(bookmarkDialog);
    }
}
