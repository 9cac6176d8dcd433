/*
 * Opens a new TrapSettingsDialog2, parented to the main frame, on every action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenDialogListener implements ActionListener
{
  final TrapSettingsLauncher owner;

  OpenDialogListener(TrapSettingsLauncher owner)
  {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    new TrapSettingsDialog2(MainFrame.getFrame());
  }
}
