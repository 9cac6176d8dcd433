/*
 * Answers the desktop About request by queuing an AboutDialogRunnable on the Swing event thread,
 * where the dialog then opens.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;

import javax.swing.SwingUtilities;

class AboutEventHandler implements AboutHandler {
	@Override
	public void handleAbout(AboutEvent e) {
		SwingUtilities.invokeLater(new AboutDialogRunnable(this));
	}
}
