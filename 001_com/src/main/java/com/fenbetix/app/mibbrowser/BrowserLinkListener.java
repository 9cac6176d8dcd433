/*
 * Opens the About dialog's homepage link text in the system browser; any failure prints a stack
 * trace and the dialog stays as it is.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.bounce.util.BrowserLauncher;

class BrowserLinkListener implements ActionListener {
	final AboutDialog owner;

	BrowserLinkListener(AboutDialog dialog) {
		this.owner = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			BrowserLauncher.openURL(this.owner.homepageLink.getText());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
