package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A window listener specifed for the comparison window.
 *
 */
class ComparisonWindowListener extends WindowAdapter {
	private final CompareDialogController owner;

	/**
	 * The constructor of this class.
	 * @param dialog The controller of the comparison dialog.
	 */
	ComparisonWindowListener(CompareDialogController dialog) {
		this.owner = dialog;
	}
 
	/**
	 * Invoked when a window is in the process of being closed.
	 * @param evt The event which happend on the window.
	 */
	public void windowClosing(WindowEvent evt) {
		// When isOK() reports true, closing leaves the comparison flag unchanged.
		if (DeviceCompareAction.isOK()) {
			return;
		}
		// if the user deliberately close the window, stop comparison.
		DeviceCompareThread.setComparing(false);
	}
}
