package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each click asks the panel to disconnect OAuth.
 */
class OAuthDisconnectListener implements ActionListener
{
   OAuthDisconnectListener(AuthUrlHost panel)
   {
      this.panel = panel;
   }

   final AuthUrlHost panel;

   public void actionPerformed(ActionEvent e)
   {
      panel.disconnectOAuth();
   }

}
