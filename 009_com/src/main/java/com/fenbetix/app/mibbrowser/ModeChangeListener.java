/*
 * Calls the mail server panel's updateModeControls on every action event; nothing from the event
 * itself is inspected or passed on.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeChangeListener implements ActionListener {
  final MailServerSettingsPanel panel;

  ModeChangeListener(MailServerSettingsPanel mailServerSettingsPanel) {
    panel = mailServerSettingsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.updateModeControls();
  }
}
