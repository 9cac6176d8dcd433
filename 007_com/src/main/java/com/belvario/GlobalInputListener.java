/*
 * Routes the AWT events it receives to one SectionedListPanel through that class's static helpers.
 * Mouse presses go to dispatchMouseEvent with a double-click flag, and key presses go to
 * dispatchKeyEvent.
 */
package com.belvario;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

class GlobalInputListener implements AWTEventListener {

	private final SectionedListPanel owner;

	GlobalInputListener(SectionedListPanel panel) {
		owner = panel;
	}

	public void eventDispatched(AWTEvent event) {
		int id = event.getID();
		if (event instanceof MouseEvent) {
			// Only a click count of exactly 2 counts as a double click, so the press of a triple
			// click passes false.
			boolean doubleClick = ((MouseEvent) event).getClickCount() == 2;
			if (id == MouseEvent.MOUSE_PRESSED) {
				SectionedListPanel.dispatchMouseEvent(owner, event, doubleClick);
			}
			// When DecoratedPanel.opaqueFlag is false, mouse events stop here and only other
			// events reach the key-press check.
			if (!DecoratedPanel.opaqueFlag) {
				return;
			}
		}
		if (id == KeyEvent.KEY_PRESSED) {
			SectionedListPanel.dispatchKeyEvent(owner, event);
		}
	}
}
