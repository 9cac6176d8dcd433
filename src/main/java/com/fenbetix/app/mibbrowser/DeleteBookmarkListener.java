/*
 * Passes the action to the owning TrapSender so it deletes a bookmark; only the sender is kept.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteBookmarkListener implements ActionListener {

  DeleteBookmarkListener(TrapSender sender) {
    this.sender = sender;
  }

  public void actionPerformed(ActionEvent e) {
    sender.deleteBookmark();
  }
  private final TrapSender sender;
}
