/*
 * Delegates each action event to vacmGroupSelectionChanged on the TableLayoutHelper given to the
 * constructor, ignoring the event's contents.
 */
package com.fenbetix.app.mibbrowser.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VacmGroupChangeListener implements ActionListener {
   final TableLayoutHelper listener_this2;

   VacmGroupChangeListener(TableLayoutHelper tablelayouthelper) {
		listener_this2 = tablelayouthelper;
   }

   public void actionPerformed(ActionEvent e) {
			listener_this2.vacmGroupSelectionChanged();
   }
}
