/*
 * Schedules an EvaluationExpiredRunnable on the Swing event thread, whatever thread runs this.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.SwingUtilities;

class LicenseCheckRunnable implements Runnable {
	@Override
	public void run() {
		SwingUtilities.invokeLater(new EvaluationExpiredRunnable(this));
	}
}
