/*
 * Action listener that passes its BookmarkDialog to the static BookmarkDialog.refresh whenever the
 * bound action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    private final BookmarkDialog owner;


    RefreshActionListener2(BookmarkDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
         BookmarkDialog.refresh(this.owner);
      }
}
