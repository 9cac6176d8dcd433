/*
 * Closes the change-password dialog when its action fires, without reading any field or applying a
 * change.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangePasswordCancelListener implements ActionListener {
   private final ChangePasswordDialog dialog;

   ChangePasswordCancelListener(ChangePasswordDialog dialog) {
      this.dialog = dialog;
   }

   public void actionPerformed(ActionEvent e) {
      this.dialog.dispose();
   }
}
