/*
 * Forwards the control's action to goOperation on the BookmarksDialog supplied when the listener
 * is built.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoOperationAction implements ActionListener {
    final BookmarksDialog dialog;

    GoOperationAction(BookmarksDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.goOperation();
    }
}
