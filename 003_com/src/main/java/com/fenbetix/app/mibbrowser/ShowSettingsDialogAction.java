/*
 * Creates a new SettingsDialog over the main frame on each action event without keeping a
 * reference to it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSettingsDialogAction implements ActionListener
{
  final AlarmPanel alarmPanel;

  ShowSettingsDialogAction(AlarmPanel p)
  {
    this.alarmPanel = p;
  }

  public void actionPerformed(ActionEvent ae)
  {
    new SettingsDialog(MainFrame.getFrame());
  }
}
