/*
 * Routes an action event to enableUser on the TableLayoutHelper given at construction, the same
 * call EnableUserButtonListener makes.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableUserMenuListener implements ActionListener {
   final TableLayoutHelper actionListener_this2;

   EnableUserMenuListener(TableLayoutHelper _this) {
		actionListener_this2 = _this;
   }

   public void actionPerformed(ActionEvent e)  {
			actionListener_this2.enableUser();
   }
}
