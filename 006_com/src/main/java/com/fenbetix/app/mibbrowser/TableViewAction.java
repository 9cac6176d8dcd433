package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the Table View operation.
 */
class TableViewAction implements ActionListener {
	/**
	 * Do the request
	 */
	public void actionPerformed(ActionEvent e) {
		// The operation is chosen by this display name.
		MibBrowserActions.goAction("Table View");
	}
}
