/*
 * Listener that closes the settings dialog it was built with by disposing it; nothing in the
 * dialog is read first.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction
  implements ActionListener
{
  final SettingsDialog settingsDialog;
  
  CancelAction(SettingsDialog settingsDialog)
  {
    this.settingsDialog = settingsDialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    settingsDialog.dispose();
  }
}
