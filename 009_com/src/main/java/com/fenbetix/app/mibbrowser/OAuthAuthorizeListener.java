/*
 * Calls the mail server panel's authorizeOAuth for every action event it receives; the event's
 * source and command are not inspected.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OAuthAuthorizeListener implements ActionListener {
  final MailServerSettingsPanel panel;

  OAuthAuthorizeListener(MailServerSettingsPanel mailServerSettingsPanel) {
    panel = mailServerSettingsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.authorizeOAuth();
  }
}
