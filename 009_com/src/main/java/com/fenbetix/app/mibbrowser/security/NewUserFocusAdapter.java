/*
 * On each activation of the NewUserDialog window, queues a FocusNewUserNameRunnable with
 * SwingUtilities.invokeLater, so the name field is focused after the current event is handled.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

class NewUserFocusAdapter extends WindowAdapter {
   final NewUserDialog windowAdapter_this;

   NewUserFocusAdapter(NewUserDialog _this) {
		windowAdapter_this = _this;
   }

   public void windowActivated(WindowEvent e)  {
      SwingUtilities.invokeLater(new FocusNewUserNameRunnable(this));
   }
}
