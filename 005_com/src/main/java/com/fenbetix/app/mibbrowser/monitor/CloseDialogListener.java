/*
 * Disposes the owning WatchDialog whenever the attached control fires an action.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener
  implements ActionListener
{
  final WatchDialog owner;

  CloseDialogListener(WatchDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.owner.dispose();
  }
}
