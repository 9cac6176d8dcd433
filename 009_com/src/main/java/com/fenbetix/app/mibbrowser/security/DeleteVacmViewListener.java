/*
 * Delegates each action event to deleteVacmView on the TableLayoutHelper passed to the
 * constructor; the event itself is never inspected.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteVacmViewListener implements ActionListener {
   final TableLayoutHelper deleteVacmViewAction_this2;

   DeleteVacmViewListener(TableLayoutHelper _this) {
		deleteVacmViewAction_this2 = _this;
   }

   public void actionPerformed(ActionEvent e)       {
			deleteVacmViewAction_this2.deleteVacmView();
   }
}
