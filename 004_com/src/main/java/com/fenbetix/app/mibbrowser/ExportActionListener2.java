package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the export dialog for the table of the cursor thread's outer object.
 */
class ExportActionListener2 implements ActionListener{

	final CursorThread cursorThread;

	ExportActionListener2(CursorThread this1){
		cursorThread=this1;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		StringList.showExportDialog(cursorThread.outer._table);
	}
}
