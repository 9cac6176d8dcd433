package com.priledor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for close button events.
 *
 * @see <code>ClosableWindow</code>
 */
class CloseListener implements ActionListener {
	/**
	 * Create listener for given window
	 *
	 * @param container The window to close
	 */
	CloseListener(final ClosableWindow container) {
		owner = container;
	}

	/**
	 * Fired when button pressed.
	 *
	 * @param event Action Event
	 */
   public void actionPerformed(ActionEvent event) {
		// Every action from the button closes the window. The event itself is not inspected.
		owner.close();
	} // actionPerformed()

	final ClosableWindow owner;
}
