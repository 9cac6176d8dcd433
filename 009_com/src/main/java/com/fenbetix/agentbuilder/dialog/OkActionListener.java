/*
 * Forwards any action event to the settings dialog's okButtonPressed; the event's own details are
 * ignored.
 */
package com.fenbetix.agentbuilder.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener
  implements ActionListener
{
  final SettingsDialog dialog;

  OkActionListener(SettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.okButtonPressed();
  }

}
