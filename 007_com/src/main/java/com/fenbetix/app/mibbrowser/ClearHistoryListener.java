/*
 * Action listener that empties the list model of sources held by the given TrapFilterDialog,
 * dropping every entry when the action fires.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearHistoryListener implements ActionListener
{
	final TrapFilterDialog historyPanel;

	ClearHistoryListener(TrapFilterDialog historyPanel) {
		this.historyPanel = historyPanel;
	}

	public void actionPerformed(ActionEvent event) {

		this.historyPanel.sourceListModel.removeAllElements();
	}
}
