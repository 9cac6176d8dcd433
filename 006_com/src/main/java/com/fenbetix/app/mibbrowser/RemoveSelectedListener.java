/*
 * Removes every selected item of the filter dialog's source list from its list model.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedListener implements ActionListener {
	private final TrapFilterDialog listPanel;

	RemoveSelectedListener(TrapFilterDialog listPanel) {
		this.listPanel = listPanel;
	}

	public void actionPerformed(ActionEvent e) {
		int[] sel = TrapFilterDialog.getSourceJList(listPanel).getSelectedIndices();
		int count = sel.length;
		for (int i = 0; i < count; i++) {
			// Selected indices come in ascending order, and each removal shifts the later items
			// down by one, so i is subtracted. For example, {1, 3} removes index 1 and then index
			// 2.
			TrapFilterDialog.getSourceListModel(listPanel).removeElementAt(sel[i] - i);
		}
	}
}
