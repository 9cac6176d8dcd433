package com.priledor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Since we use menu items as a component of the popup menu, the actionPerformed sent
 * through it does not close the menu by default. It closes now when someone presses
 * one of the menu items.
 */
class PopupHideListener implements ActionListener {
	/**
	 * Constructor.
	 *
	 * @param parent parent button that hosts the popup
	 *
	 */
	PopupHideListener(final SplitButton parent) {
		owner = parent;
	}

	/**
	 * Hide popup menu when user selected an item.
	 *
	 * @param event The selection event to process
	 */
	public void actionPerformed(final ActionEvent event) {
		// Closes the popup explicitly, since menu item actions do not close it.
		owner._popupMenu.setVisible(false);
		// Hover state is cleared after hiding, because the pointer was on a menu item.
		owner._mouseOver = false;
	}

	final SplitButton owner;
}
