/*
 * Keeps STARTTLS and SSL mutually exclusive: ticking STARTTLS unticks SSL, while unticking
 * STARTTLS leaves SSL as it is.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartTlsCheckListener implements ActionListener
{
   StartTlsCheckListener(SmtpSettingsPanel2 panel)
   {
      this.panel = panel;
   }

   final SmtpSettingsPanel2 panel;

   public void actionPerformed(ActionEvent e)
   {
      if (!panel._startTLS.isSelected())
         return;
      panel._ssl.setSelected(false);
   }

}
