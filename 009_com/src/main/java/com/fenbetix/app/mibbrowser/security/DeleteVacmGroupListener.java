/*
 * Delegates each action event to deleteVacmGroup on the TableLayoutHelper passed to the
 * constructor; the event itself is never inspected.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteVacmGroupListener implements ActionListener {
   final TableLayoutHelper deleteVacmGroupAction_this2;

   DeleteVacmGroupListener(TableLayoutHelper _this) {
       deleteVacmGroupAction_this2 = _this;
   }

   public void actionPerformed(ActionEvent e) {
		deleteVacmGroupAction_this2.deleteVacmGroup();
   }
}
