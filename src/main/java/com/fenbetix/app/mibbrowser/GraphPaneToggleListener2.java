/*
 * Keeps the graph pane combo enabled exactly when the select-pane radio is selected; it acts the
 * same as GraphPaneToggleListener.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GraphPaneToggleListener2 implements ActionListener {
	GraphPaneToggleListener2(GraphPaneChoiceDialog h) {
		dialog = h;
	}

	public void actionPerformed(ActionEvent e) {
		dialog._graphPaneCombo.setEnabled(dialog._selectPaneRadio.isSelected());
	}

	final GraphPaneChoiceDialog dialog;
}
