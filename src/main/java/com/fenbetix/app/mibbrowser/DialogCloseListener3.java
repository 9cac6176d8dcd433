/*
 * Disposes the result dialog when its action fires; the settings panel passed in plays no part in
 * that step.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener3 implements ActionListener {
   final ResultDialog dialog;
   final SmtpSettingsPanel panel;

   DialogCloseListener3(ResultDialog dialog, SmtpSettingsPanel panel) {
      this.dialog = dialog;
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent e) {
      dialog.dispose();
   }
}
