/*
 * Moves keyboard focus to an address field and selects its whole text, so the next keystroke
 * replaces the existing address.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTextField;

class AddressFieldFocusTask implements Runnable {
  final SmtpSettingsPanel panel;
  final JTextField addressField;

  AddressFieldFocusTask(SmtpSettingsPanel settingsPanel, JTextField field) {
    panel = settingsPanel;
    addressField = field;
  }

  @Override
  public void run() {
    addressField.requestFocusInWindow();
    addressField.selectAll();
  }
}
