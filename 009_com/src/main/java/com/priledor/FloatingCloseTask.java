/*
 * Closes the controller's floating window. It clears the floating flag first; when
 * SwingUtils.isNotReversed() holds, it hides the window, pauses through owner.sleep() and re-reads
 * the field, then disposes the window and clears the reference.
 */
package com.priledor;

class FloatingCloseTask implements Runnable {

	FloatingCloseTask(final FloatingPanelController container) {
		owner = container;
	}

	public void run() {
		boolean reverse = SwingUtils.isNotReversed();

		owner._isFloating = false;

		FloatingWindow floatingWindow = owner._floatingWindow;

		if (reverse) {
			if (floatingWindow == null) {
				return;
			}

			owner._floatingWindow.setVisible(false);
			owner.sleep();

			floatingWindow = owner._floatingWindow;
		}

		floatingWindow.dispose();

		owner._floatingWindow = null;
	} // run ()

	final FloatingPanelController owner;
} // FloatingCloseTask class
