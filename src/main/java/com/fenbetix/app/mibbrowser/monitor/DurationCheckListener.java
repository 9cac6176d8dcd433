/*
 * Makes the poll settings dialog's duration field editable only while the duration checkbox is
 * ticked, rechecked on every checkbox action.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DurationCheckListener
  implements ActionListener
{
  final PollSettingsDialog dialog;

  DurationCheckListener(PollSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent ae)
  {
    this.dialog._durationField.setEditable(this.dialog._durationChx.isSelected());
  }
}
