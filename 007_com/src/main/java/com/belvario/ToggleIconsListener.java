/*
 * Turns a menu action into a call to toggleIcons on the owning OutlookBarItem.
 */
package com.belvario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleIconsListener implements ActionListener {

	private final OutlookBarItem owner;

	ToggleIconsListener(OutlookBarItem item) {
		owner = item;
	}

	public void actionPerformed(ActionEvent e) {
		owner.toggleIcons();
	}
}
