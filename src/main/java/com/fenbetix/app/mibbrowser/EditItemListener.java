/*
 * Forwards the action to editItem on the bookmarks dialog that was given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditItemListener implements ActionListener {
    final BookmarksDialog dialog;

    EditItemListener(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.editItem();
    }
}
