package com.valnedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Toggle Icons" entry of an OutlookBarItem's default pop-up menu: switches the item between
 * large and small icons.
 */
class PopupMenuHandler implements ActionListener {
	final OutlookBarItem item;

	PopupMenuHandler(OutlookBarItem item) {
		this.item = item;
	}

	public void actionPerformed(ActionEvent e) {
		item.toggleIcon();
	}
}
