/*
 * Action listener that, on each event, asks the TrapSender it was built with to add a bookmark.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddBookmarkAction implements ActionListener
{
  final TrapSender trapSender;

  AddBookmarkAction(TrapSender sender)
  {
    this.trapSender = sender;
  }

  public void actionPerformed(ActionEvent ae)
  {
    trapSender.addBookmark();
  }
}
