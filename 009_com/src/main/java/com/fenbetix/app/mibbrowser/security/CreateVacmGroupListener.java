/*
 * Delegates each action event to createVacmGroup on the TableLayoutHelper passed to the
 * constructor, with no checks of its own.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateVacmGroupListener implements ActionListener {
   final TableLayoutHelper actionListener_this3;

   CreateVacmGroupListener(TableLayoutHelper _this) {
		actionListener_this3 = _this;
   }

   public void actionPerformed(ActionEvent e) {
		actionListener_this3.createVacmGroup();
   }
}
