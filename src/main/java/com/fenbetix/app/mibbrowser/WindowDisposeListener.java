/*
 * An action listener that disposes the SettingsDialog it was created with each time an action
 * event is delivered.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WindowDisposeListener implements ActionListener
{
  final SettingsDialog dialog;

  WindowDisposeListener(SettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    dialog.dispose();
  }
}
