/*
 * Relays an action event to the panel's disconnectOAuth step; the listener holds only the panel
 * and adds no logic.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OAuthDisconnectListener implements ActionListener
{
   OAuthDisconnectListener(SmtpSettingsPanel2 panel)
   {
      this.panel = panel;
   }

   final SmtpSettingsPanel2 panel;

   public void actionPerformed(ActionEvent e)
   {
      panel.disconnectOAuth();
   }

}
