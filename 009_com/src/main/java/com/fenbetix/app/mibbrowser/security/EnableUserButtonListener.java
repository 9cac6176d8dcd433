/*
 * Routes an action event to enableUser on the TableLayoutHelper given at construction;
 * EnableUserMenuListener makes the identical call.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableUserButtonListener implements ActionListener {
   final TableLayoutHelper actionListener_this3;

   EnableUserButtonListener(TableLayoutHelper _this) {
		actionListener_this3 = _this;
   }

   public void actionPerformed(ActionEvent e) {
			actionListener_this3.enableUser();
   }
}
