/*
 * Relays an action event to the panel's authorizeOAuth step; the listener holds only the panel and
 * adds no logic.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OAuthAuthorizeListener implements ActionListener
{
   OAuthAuthorizeListener(SmtpSettingsPanel2 panel)
   {
      this.panel = panel;
   }

   final SmtpSettingsPanel2 panel;

   public void actionPerformed(ActionEvent e)
   {
      panel.authorizeOAuth();
   }

}
