/*
 * Closes the SnmpErrors dialog it was built with by disposing it when the bound action fires.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeActionListener
  implements ActionListener
{
  final SnmpErrors dialog;

  DisposeActionListener(SnmpErrors dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ae)
  {
    this.dialog.dispose();
  }
}
