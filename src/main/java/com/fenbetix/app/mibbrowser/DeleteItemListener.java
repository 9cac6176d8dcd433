/*
 * Forwards the action to deleteItem on the bookmarks dialog that was given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteItemListener implements ActionListener {
    final BookmarksDialog dialog;

    DeleteItemListener(BookmarksDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.deleteItem();
    }
}
