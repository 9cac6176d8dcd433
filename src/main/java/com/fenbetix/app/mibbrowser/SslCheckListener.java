/*
 * Keeps SSL and STARTTLS mutually exclusive: ticking SSL unticks STARTTLS, while unticking SSL
 * leaves STARTTLS as it is.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SslCheckListener implements ActionListener
{
   SslCheckListener(SmtpSettingsPanel2 panel)
   {
      this.panel = panel;
   }

   final SmtpSettingsPanel2 panel;

   public void actionPerformed(ActionEvent e)
   {
      if (!panel._ssl.isSelected())
         return;
      panel._startTLS.setSelected(false);
   }

}
