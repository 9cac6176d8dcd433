/*
 * Disposes the controller's frame window and sets the field to null. When
 * SwingUtils.isNotReversed() holds and the window is null, it returns without doing anything.
 */
package com.priledor;

class FrameDisposeTask implements Runnable {

	/**
	 * Constructor.
	 *
	 * @param parent Caller
	 */
	FrameDisposeTask(final FloatingPanelController parent) {
		owner = parent;
	}

	public void run() {
		boolean reverse = SwingUtils.isNotReversed();

		FrameWindow frameWindow = owner._frameWindow;

		if (reverse) {
			if (frameWindow == null) {
				return;
			}

			frameWindow = owner._frameWindow;
		}

		frameWindow.dispose();

		owner._frameWindow = null;
	} // run()

	final FloatingPanelController owner;
} // FrameDisposeTask class
