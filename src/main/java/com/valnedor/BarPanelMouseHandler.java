package com.valnedor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the pop-up menu of an OutlookBarItem when its button panel gets a plain right-button
 * press.
 */
class BarPanelMouseHandler extends MouseAdapter {
	final OutlookBarItem item;

	BarPanelMouseHandler(OutlookBarItem item) {
		this.item = item;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
			item.showPopup(e);
		}
	}
}
