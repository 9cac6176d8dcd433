/*
 * Closes the poll settings dialog by disposing it, without copying any field values into the saved
 * previous settings.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener
  implements ActionListener
{
  final PollSettingsDialog dialog;

  CancelActionListener(PollSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ae)
  {
    this.dialog.dispose();
  }
}
