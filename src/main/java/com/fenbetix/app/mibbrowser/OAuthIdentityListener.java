/*
 * Sends an action event to the panel's oauthIdentityChanged hook, the same hook the
 * document-listener variant calls for typed edits.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OAuthIdentityListener implements ActionListener
{
   OAuthIdentityListener(SmtpSettingsPanel2 panel) {
      this.panel = panel;
   }

   final SmtpSettingsPanel2 panel;

   public void actionPerformed(ActionEvent e) {
      panel.oauthIdentityChanged();
   }
}
