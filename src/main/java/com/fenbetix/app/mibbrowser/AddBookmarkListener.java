/*
 * Passes a button or menu action to the owning TrapSender so it adds a bookmark; only the sender
 * is kept.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddBookmarkListener implements ActionListener {

  AddBookmarkListener(TrapSender sender) {
    this.sender = sender;
  }

  public void actionPerformed(ActionEvent e) {
    sender.addBookmark();
  }
  private final TrapSender sender;
}
