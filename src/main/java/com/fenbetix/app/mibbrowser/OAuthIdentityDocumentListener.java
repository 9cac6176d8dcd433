/*
 * Calls the panel's oauthIdentityChanged hook on each document change: characters inserted,
 * removed, or attributes changed. All three events are handled the same way, so the panel is told
 * of each edit while the user types.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class OAuthIdentityDocumentListener implements DocumentListener
{
   OAuthIdentityDocumentListener(SmtpSettingsPanel2 panel) {
      this.panel = panel;
   }

   final SmtpSettingsPanel2 panel;

   public void insertUpdate(DocumentEvent e) {
      panel.oauthIdentityChanged();
   }

   public void removeUpdate(DocumentEvent e) {
      panel.oauthIdentityChanged();
   }

   public void changedUpdate(DocumentEvent e) {
      panel.oauthIdentityChanged();
   }
}
