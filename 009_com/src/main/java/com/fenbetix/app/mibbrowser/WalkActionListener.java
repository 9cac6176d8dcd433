/*
 * Runs the "walk" action through MibBrowserMain.goAction whenever the event fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WalkActionListener implements ActionListener {

	public void actionPerformed(ActionEvent pE) {
		MibBrowserMain.goAction("walk");
	}

}
