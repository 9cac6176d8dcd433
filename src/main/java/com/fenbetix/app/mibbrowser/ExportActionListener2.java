/*
 * Opens the export dialog for the table held by the loader's panel when the export action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportActionListener2 implements ActionListener{

	final TablePanelLoader cursorThread;

	ExportActionListener2(TablePanelLoader loader){
		cursorThread=loader;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		StringList.showExportDialog(cursorThread.panel._table);
	}
}
