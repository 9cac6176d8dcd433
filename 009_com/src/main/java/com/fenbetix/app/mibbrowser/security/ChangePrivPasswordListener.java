/*
 * Forwards an action event to the shared TableLayoutHelper as changePassword(1);
 * ChangeAuthPasswordListener makes the same call with 0.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangePrivPasswordListener implements ActionListener {
   final TableLayoutHelper changePrivPasswordAction_this2;

   ChangePrivPasswordListener(TableLayoutHelper _this) {
		changePrivPasswordAction_this2 = _this;
   }

   public void actionPerformed(ActionEvent e)       {
			changePrivPasswordAction_this2.changePassword(1);
   }
}
