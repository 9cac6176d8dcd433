/*
 * Routes an action event to cloneUser on the TableLayoutHelper given at construction;
 * CloneUserMenuListener makes the identical call.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloneUserButtonListener implements ActionListener {
   final TableLayoutHelper actionListener_this2;

   CloneUserButtonListener(TableLayoutHelper _this) {
		actionListener_this2 = _this;
   }

   public void actionPerformed(ActionEvent e)  {
			actionListener_this2.cloneUser();
   }
}
