/*
 * Refreshes the VACM details in TableLayoutHelper whenever a list selection settles.
 */
package com.fenbetix.app.mibbrowser.security;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class UserDetailsSelectionListener implements ListSelectionListener {
   final TableLayoutHelper listSelectionListener_this;

   UserDetailsSelectionListener(TableLayoutHelper _this) {
		listSelectionListener_this = _this;
   }

   public void valueChanged(ListSelectionEvent e) {
		// Intermediate events fired while the selection is still changing are skipped, so
		// updateVacmDetails runs once per final selection.
		if (!e.getValueIsAdjusting()) {
			listSelectionListener_this.updateVacmDetails();
		}
   }
}
