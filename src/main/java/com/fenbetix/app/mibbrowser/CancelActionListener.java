/*
 * Closes the given dialog when its action fires, by disposing it and doing nothing else.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CancelActionListener implements ActionListener {
	final JDialog dlg;

	CancelActionListener(JDialog dlg) {
		this.dlg = dlg;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dlg.dispose();
	}
}
