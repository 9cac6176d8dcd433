/*
 * Keeps the VACM action buttons in step with the selected group once a list selection settles.
 */
package com.fenbetix.app.mibbrowser.security;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class VacmGroupSelectionButtonsListener implements ListSelectionListener {
   final TableLayoutHelper listSelectionListener_this3;

   VacmGroupSelectionButtonsListener(TableLayoutHelper _this) {
		listSelectionListener_this3 = _this;
   }

   public void valueChanged(ListSelectionEvent e) {
      if (!e.getValueIsAdjusting()) {
		  	// Reads currentVacmGroup() at call time and passes it to updateVacmActionButtons;
		  	// events still adjusting are ignored.
		  	listSelectionListener_this3.updateVacmActionButtons(listSelectionListener_this3.currentVacmGroup());
			}
   }
}
