/*
 * Forwards each action event to its owner, which opens its settings dialog.
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingActionListener implements ActionListener {

  final CiscoSnapshotPanel owner;

  SettingActionListener(CiscoSnapshotPanel owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.openSettingDialog();
  }
}
