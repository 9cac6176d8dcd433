/*
 * Runs MainFrame.showEvaluationExpiredAndExit; the LicenseCheckRunnable it stores is not read
 * here.
 */
package com.fenbetix.app.mibbrowser;

class EvaluationExpiredRunnable implements Runnable {
	final LicenseCheckRunnable owner;

	EvaluationExpiredRunnable(LicenseCheckRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MainFrame.showEvaluationExpiredAndExit();
	}
}
