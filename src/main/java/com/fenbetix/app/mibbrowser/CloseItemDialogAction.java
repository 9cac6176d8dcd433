/*
 * Listener that disposes the BookmarksDialog given at construction, closing it whenever the
 * attached control fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseItemDialogAction implements ActionListener {
    final BookmarksDialog dialog;

    CloseItemDialogAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
