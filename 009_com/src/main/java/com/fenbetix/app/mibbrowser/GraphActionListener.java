/*
 * Sets the menus' result-table flag before starting the graph view action, so the flag is already
 * set when goAction runs.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphActionListener implements ActionListener {

	public void actionPerformed(ActionEvent pE) {
		MibBrowserMenus._isResultTable = true;
		MibBrowserMain.goAction(ViewType.GRAPH);
	}

}
