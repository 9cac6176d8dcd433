/*
 * Forwards the action event to BookmarkDialog.invokeEdit for the dialog it was created with.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener2 implements ActionListener {
    final BookmarkDialog owner;

    DelegatingActionListener2(BookmarkDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        BookmarkDialog.invokeEdit(owner);
    }
}
