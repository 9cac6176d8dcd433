/*
 * Action listener that runs hj.doIt() whenever its action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DoItActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		hj.doIt();
	}
}
