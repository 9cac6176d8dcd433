/*
 * Removes the selected entries of a TrapFilterDialog's source list from its list model.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RowRemoveListener implements ActionListener {
	final TrapFilterDialog owner;

	RowRemoveListener(TrapFilterDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		int debugLevel = MainFrame.controlFlag;
		int[] rows = owner.sourceList.getSelectedIndices();
		for (int i = 0, n = rows.length; i < n; i++) {
			// Selected indices come in ascending order, and each removal shifts the later items
			// down by one, hence rows[i] - i: a selection of {2, 5} removes index 2, then index 4.
			// With a non-zero controlFlag only the first is removed.
			owner.sourceListModel.removeElementAt(rows[i] - i);
			if (debugLevel != 0) {
				return;
			}
		}
	}
}
