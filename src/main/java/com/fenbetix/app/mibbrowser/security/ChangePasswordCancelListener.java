package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes ChangePasswordDialog without attempting a password change.
 */
class ChangePasswordCancelListener implements ActionListener {
   final ChangePasswordDialog actionListener_this;

   ChangePasswordCancelListener(ChangePasswordDialog _this) {
		actionListener_this = _this;
   }

   public void actionPerformed(ActionEvent e) {
     actionListener_this.dispose();
   }
}
