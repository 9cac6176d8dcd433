/*
 * Deletes the selected rows from a TablePanel's table model, then tells listeners that the whole
 * table changed.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedRowsListener implements ActionListener {
	final TablePanel owner;

	public void actionPerformed(ActionEvent event) {
		boolean controlFlag = MainFrame.controlFlag != 0;

		int[] selectedRows = TablePanel.getTable(this.owner).getSelectedRows();

		int rowLen = selectedRows.length;
		int rowCount = 0;
		while (true) {
			if (rowCount >= rowLen)
				break;

			int row = selectedRows[rowCount];

			// Offset by the rows already removed, because each deletion moves later rows up one;
			// this relies on the selected indices being ascending.
			TablePanel.getTableModel(this.owner).removeRow(row - rowCount);
			++rowCount;
			if (controlFlag) {
				return;
			}
		}

		// Sent once after all removals, so the view updates in a single pass.
		TablePanel.getTableModel(this.owner).fireTableDataChanged();
	}

	RemoveSelectedRowsListener(TablePanel tablePanel) {
		this.owner = tablePanel;
	}
}
