/*
 * Keeps the STARTTLS and SSL boxes from both being checked: when getState() is null and the
 * STARTTLS box ends up selected, SSL is cleared, while a cleared STARTTLS box changes nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class StartTlsExclusiveListener implements ActionListener {
  final MailServerSettingsPanel panel;

  StartTlsExclusiveListener(MailServerSettingsPanel mailServerSettingsPanel) {
    panel = mailServerSettingsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String[] sArr1 = RuntimeState.getState();
    JCheckBox checkBox = panel._startTLS;
    if (sArr1 == null) {
      if (!checkBox.isSelected()) {
        return;
      }
      checkBox = panel._ssl;
    }
    checkBox.setSelected(false);
  }
}
