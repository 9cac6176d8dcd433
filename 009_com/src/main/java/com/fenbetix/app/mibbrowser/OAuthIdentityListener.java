/*
 * Calls the mail server panel's oauthIdentityChanged on each action event, the same hook the
 * document listener fires on every edit.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OAuthIdentityListener implements ActionListener {
  final MailServerSettingsPanel panel;

  OAuthIdentityListener(MailServerSettingsPanel mailServerSettingsPanel) {
    panel = mailServerSettingsPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.oauthIdentityChanged();
  }
}
