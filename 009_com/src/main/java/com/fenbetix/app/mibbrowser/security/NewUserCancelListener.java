/*
 * Closes the NewUserDialog by disposing it on any action event, without setting its _isOk flag as
 * NewUserOkListener does.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewUserCancelListener implements ActionListener {
   final NewUserDialog actionListener_this;

   NewUserCancelListener(NewUserDialog _this) {
		actionListener_this = _this;
   }

   public void actionPerformed(ActionEvent e) {
      actionListener_this.dispose();
   }
}
