/*
 * Calls MainFrame.exit whenever its action fires, ignoring the event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitMenuListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame.exit();
	}
}
