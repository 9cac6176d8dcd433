/*
 * Removes the currently selected entry from the settings dialog's router combo box.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that listens to RemoveSelected button
 *
 */
class RemoveSelectedListener implements ActionListener {
  final SettingsDialog owner;

  RemoveSelectedListener(SettingsDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    int remIndex = SettingsDialog.getRouterBox(owner).getSelectedIndex();
    // getSelectedIndex returns -1 when nothing is selected, so this check keeps removeItemAt from
    // getting an invalid index.
    if (remIndex >= 0) {
      SettingsDialog.getRouterBox(owner).removeItemAt(remIndex);
    }
  }
}
