/*
 * Opens the About dialog over the main frame by running an AboutAction with a null event.
 */
package com.fenbetix.app.mibbrowser;

class AboutDialogRunnable implements Runnable {
	final AboutEventHandler handler;

	AboutDialogRunnable(AboutEventHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		new AboutAction(MainFrame.getFrame()).actionPerformed(null);
	}
}
