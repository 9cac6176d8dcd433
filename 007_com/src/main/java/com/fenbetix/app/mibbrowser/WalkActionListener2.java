/*
 * Sends the "walk" command to MibBrowserController.dispatchAction on any action event.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WalkActionListener2 implements ActionListener {
	/**
     * Invoked when 'Walk' is selected.
     */
	public void actionPerformed(ActionEvent e) {
		MibBrowserController.dispatchAction("walk");
	}
}
