package com.belvario;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/* A global listener which passes every mouse press on to the MenuButton.
 */
class EventForwarder implements AWTEventListener
{	private final MenuButton owner;
		
	EventForwarder(MenuButton button)
		{ owner = button; }

	/**
	 * Every event that is not a mouse press is ignored here.
	 */
	public void eventDispatched(AWTEvent e)
		{ if (e.getID() != MouseEvent.MOUSE_PRESSED) return;
		  MenuButton.handleEventFor(owner, e); }
}
