/*
 * Action listener that disposes the SnmpDialog it was built with each time it fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogAction
  implements ActionListener
{
  final SnmpDialog dialog;

  CloseDialogAction(SnmpDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    this.dialog.dispose();
  }
}
