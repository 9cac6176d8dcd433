/*
 * Delegates each action event to createVacmView on the TableLayoutHelper passed to the
 * constructor; the event itself is never inspected.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateVacmViewListener implements ActionListener {
   final TableLayoutHelper createVacmViewAction_this3;

   CreateVacmViewListener(TableLayoutHelper _this) {
		createVacmViewAction_this3 = _this;
   }

   public void actionPerformed(ActionEvent e)  {
			createVacmViewAction_this3.createVacmView();
   }
}
