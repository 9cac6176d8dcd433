/*
 * Closes the SettingsDialog by disposing it, without validating or storing the values typed into
 * it.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener
  implements ActionListener
{
  final SettingsDialog dialog;

  CloseActionListener(SettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.dialog.dispose();
  }
}
