/*
 * Close listener whose closeOperation does nothing, for tabs that need no cleanup.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.MouseEvent;

class NoOpCloseListener implements com.fenbetix.util.s {
	final pp outer;

	NoOpCloseListener(pp tabbedChartPane) {
		outer = tabbedChartPane;
	}

	public void closeOperation(MouseEvent e) {
		// nothing to do on close.
	}
}
