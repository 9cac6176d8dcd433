/*
 * Background thread that waits three seconds and then blanks the trap panel's status field. Any
 * exception, including an interruption, is swallowed, so the field is left as it was.
 */
package com.fenbetix.app.mibbrowser;

class StatusClearThread extends Thread {
	private final SendTrapAction action;

	StatusClearThread(SendTrapAction sendTrapAction) {
		this.action = sendTrapAction;
	}

	/**
	 * Clear the status message after 3 seconds.
	 */
	public void run() {
		try {
			sleep((long) 3000);
			NodeSelectionContext.getStatusField(SendTrapAction.getTrapPanel(action)).setText("");
		} catch (Exception e) {

		}
	}
}
