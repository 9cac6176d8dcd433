/*
 * Routes an action event to cloneUser on the TableLayoutHelper given at construction, the same
 * call CloneUserButtonListener makes.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloneUserMenuListener implements ActionListener {
   final TableLayoutHelper actionListener_this;

   CloneUserMenuListener(TableLayoutHelper _this) {
		actionListener_this = _this;
	}


   public void actionPerformed(ActionEvent e)  {
			actionListener_this.cloneUser();
   }
}
