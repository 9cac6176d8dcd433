/*
 * Disposes the settings dialog given at construction whenever an action event fires; the event
 * itself is ignored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeListener implements ActionListener {
  private final SettingsDialog dialog;

  DialogDisposeListener(SettingsDialog sd) {
    this.dialog = sd;
  }

  public void actionPerformed(ActionEvent evt) {
    dialog.dispose();
  }
}
