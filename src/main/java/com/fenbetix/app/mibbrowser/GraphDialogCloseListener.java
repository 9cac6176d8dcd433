/*
 * Disposes the graph pane choice dialog it was built with whenever its action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphDialogCloseListener implements ActionListener {
	GraphDialogCloseListener(GraphPaneChoiceDialog h) {
		dialog = h;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

	final GraphPaneChoiceDialog dialog;
}
