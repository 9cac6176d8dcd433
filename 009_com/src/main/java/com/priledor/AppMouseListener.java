/*
 * Forwards every mouse-press event seen application-wide to the owning FloatingPanelController's
 * processAppWideMouseEvent and ignores all other AWT event types.
 */
package com.priledor;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

class AppMouseListener implements AWTEventListener {

	/**
	 * Constructor.
	 *
	 *
	 * @param container The container to control
	 */
	AppMouseListener(final FloatingPanelController container) {
		owner = container;
	}

	public void eventDispatched(final AWTEvent event) {
		// Only presses are passed on; releases, clicks and motion events are dropped here.
		if (event.getID() == MouseEvent.MOUSE_PRESSED) {
			owner.processAppWideMouseEvent(event);
		}
	}

	final FloatingPanelController owner;
} // AppMouseListener class
