/*
 * Keeps the SSL and STARTTLS boxes from both being checked: when getState() is null and the SSL
 * box ends up selected, STARTTLS is cleared, while a cleared SSL box changes nothing.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class SslExclusiveListener implements ActionListener {
  final MailServerSettingsPanel panel;

  SslExclusiveListener(MailServerSettingsPanel mailServerSettingsPanel) {
    panel = mailServerSettingsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    String[] sArr1 = RuntimeState.getState();
    JCheckBox checkBox = panel._ssl;
    if (sArr1 == null) {
      if (!checkBox.isSelected()) {
        return;
      }
      checkBox = panel._startTLS;
    }
    checkBox.setSelected(false);
  }
}
