/*
 * Disposes the test mail dialog on each action event; the SMTP settings panel passed in is held
 * alongside it, but this handler leaves it untouched.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogDisposeListener implements ActionListener {
  final TestMailDialog dialog;

  final SmtpSettingsPanel panel;

  DialogDisposeListener(TestMailDialog testMailDialog,
                        SmtpSettingsPanel settingsPanel) {
    dialog = testMailDialog;
    panel = settingsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
