/*
 * Reacts to a new choice in the SnmpErrors dialog's condition combo box by passing the chosen
 * item's text to onCondition, then moves focus to the threshold field.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConditionChangeListener
  implements ActionListener
{
  final SnmpErrors dialog;

  ConditionChangeListener(SnmpErrors dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evt)
  {
    this.dialog.onCondition(this.dialog._conditions.getSelectedItem().toString());
    this.dialog._threshold.requestFocus();
  }
}
