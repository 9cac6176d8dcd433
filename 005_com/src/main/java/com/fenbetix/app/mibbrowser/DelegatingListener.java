/*
 * Forwards each action event to the static BookmarkDialog2.onAction with the dialog given at
 * construction; the event object itself is not passed on.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingListener
  implements ActionListener
{
  final BookmarkDialog2 owner;
  
  DelegatingListener(BookmarkDialog2 dialog)
  {
    this.owner = dialog;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    BookmarkDialog2.onAction(this.owner);
  }
}
