/*
 * Makes the window given at construction visible whenever its action fires; the tray's Restore
 * item uses it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowListener implements ActionListener {
	final Window frame;

	ShowWindowListener(Window frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setVisible(true);
	}
}
