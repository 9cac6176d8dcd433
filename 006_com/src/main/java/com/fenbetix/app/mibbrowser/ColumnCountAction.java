/*
 * Does nothing while the result table has no rows; otherwise it calls changeColumnCount(false) on
 * the result model and opens a SaveDataDialog for it.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnCountAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		ScanResultsModel model = MibBrowserMain.getResultTableModel();
		if (model.getRowCount() <= 0) {
			return;
		} else {
			model = MibBrowserMain.getResultTableModel();
		}
		model.changeColumnCount(false);
		new SaveDataDialog(MibBrowserMain.getResultTableModel());
	}

}
