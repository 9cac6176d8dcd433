/*
 * Forwards all three kinds of document change (insertions, removals and attribute changes) to the
 * mail server panel's oauthIdentityChanged, so the panel hears of each edit as it is made rather
 * than only on an action.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class OAuthIdentityDocumentListener implements DocumentListener {
  final MailServerSettingsPanel panel;

  OAuthIdentityDocumentListener(MailServerSettingsPanel mailServerSettingsPanel) {
    panel = mailServerSettingsPanel;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    panel.oauthIdentityChanged();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    panel.oauthIdentityChanged();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    panel.oauthIdentityChanged();
  }
}
