/*
 * Sends every action event to MainFrame.exit.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener implements ActionListener {
	ExitActionListener() {
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.exit();
	}
}
