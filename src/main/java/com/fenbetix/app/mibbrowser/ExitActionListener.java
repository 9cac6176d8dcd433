/*
 * Calls MainFrame.exit for every action event it receives.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame.exit();
	}
}
