/*
 * Forwards the action to goOperation on the bookmarks dialog that was given at construction.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoOperationListener implements ActionListener {
    final BookmarksDialog dialog;

    GoOperationListener(BookmarksDialog dialog) {
        this.dialog = dialog;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.goOperation();
    }
}
