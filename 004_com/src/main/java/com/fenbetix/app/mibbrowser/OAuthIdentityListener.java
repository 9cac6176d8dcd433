package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every action event makes the panel re-check the OAuth identity.
 */
class OAuthIdentityListener implements ActionListener
{
   OAuthIdentityListener(AuthUrlHost panel) {
      this.panel = panel;
   }

   final AuthUrlHost panel;

   public void actionPerformed(ActionEvent e) {
      panel.oauthIdentityChanged();
   }
}
