/*
 * Cancel action that disposes the change-password dialog at once, skipping the field checks and
 * the changePassword call that the OK listener runs.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes ChangePasswordDialog without attempting a password change.
 */
class ChangePasswordCancelListener implements ActionListener {
   /**
    * This must be non-null, or actionPerformed throws NullPointerException.
    */
   final ChangePasswordDialog dialog;

   ChangePasswordCancelListener(ChangePasswordDialog _this) {
		dialog = _this;
   }

   public void actionPerformed(ActionEvent e) {
     dialog.dispose();
   }
}
