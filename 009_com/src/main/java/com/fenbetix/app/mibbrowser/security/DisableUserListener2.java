/*
 * Delegates each action event to disableUser on the TableLayoutHelper passed to the constructor,
 * ignoring the event's contents.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableUserListener2 implements ActionListener {
   final TableLayoutHelper actionListener_this5;

   DisableUserListener2(TableLayoutHelper _this) {
		actionListener_this5 = _this;
   }

   public void actionPerformed(ActionEvent e)       {
			actionListener_this5.disableUser();
   }
}
