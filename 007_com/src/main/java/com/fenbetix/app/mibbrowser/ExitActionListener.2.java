package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitActionListener implements ActionListener {
	/**
	 * Any action shuts down the whole application, not just a window.
	 */
	public void actionPerformed(ActionEvent e) {
		MibBrowserApp.shutdown();
	}
}
