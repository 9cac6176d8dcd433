/*
 * Applies the WatchDialog's settings and disposes the dialog only when applySettings returns true;
 * on false the dialog stays open for correction.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmCloseListener
  implements ActionListener
{
  final WatchDialog owner;

  ConfirmCloseListener(WatchDialog owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (!WatchDialog.applySettings(this.owner))
      return;
    this.owner.dispose();
  }
}
