/*
 * Forwards each action event to editItem on the BookmarksDialog captured at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditItemAction implements ActionListener {
    final BookmarksDialog dialog;

    EditItemAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.editItem();
    }
}
