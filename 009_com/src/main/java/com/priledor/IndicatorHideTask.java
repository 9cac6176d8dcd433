/*
 * Hides the indicator window shared statically through FloatingPanelController. When
 * SwingUtils.isNotReversed() holds and the indicator is null, it returns; otherwise it calls
 * setVisible(false) directly.
 */
package com.priledor;

class IndicatorHideTask implements Runnable {

	/**
	 * Constructor.
	 *
	 * @param parent Caller
	 */
	IndicatorHideTask(final FloatingPanelController parent) {
		owner = parent;
	}

	public void run() {
		boolean reverse = SwingUtils.isNotReversed();

		IndicatorWindow indicatorWindow = FloatingPanelController._indicatorWindow;

		if (reverse) {
			if (indicatorWindow == null) {
				return;
			}

			indicatorWindow = FloatingPanelController._indicatorWindow;
		}

		indicatorWindow.setVisible(false);
	} // run()

	final FloatingPanelController owner;
} // IndicatorHideTask class
