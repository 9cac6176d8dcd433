/*
 * Runs the "Table View" action through MibBrowserMain.goAction whenever the event fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableViewActionListener implements ActionListener {

	public void actionPerformed(ActionEvent pE) {
		MibBrowserMain.goAction("Table View");
	}

}
