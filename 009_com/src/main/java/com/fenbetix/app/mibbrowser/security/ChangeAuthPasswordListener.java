/*
 * Forwards an action event to the shared TableLayoutHelper as changePassword(0);
 * ChangePrivPasswordListener makes the same call with 1.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChangeAuthPasswordListener implements ActionListener {
   final TableLayoutHelper changeAuthPasswordAction_this2;

   ChangeAuthPasswordListener(TableLayoutHelper _this) {
		changeAuthPasswordAction_this2 = _this;
   }

   public void actionPerformed(ActionEvent e)       {
			changeAuthPasswordAction_this2.changePassword(0);
   }
}
