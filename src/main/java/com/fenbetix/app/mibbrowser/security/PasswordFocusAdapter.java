/*
 * On every activation of the ChangePasswordDialog window, defers a FocusOldPasswordRunnable
 * through SwingUtilities.invokeLater so the old-password field receives focus.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class PasswordFocusAdapter extends WindowAdapter {
   final ChangePasswordDialog dialog;

   PasswordFocusAdapter(ChangePasswordDialog _this) {
		dialog = _this;
   }

   public void windowActivated(WindowEvent e) {
      SwingUtilities.invokeLater(new FocusOldPasswordRunnable(this));
   }
}
