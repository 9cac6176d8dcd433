package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveSelectedRowsListener implements ActionListener {
	final TrapSender sender;

	RemoveSelectedRowsListener(TrapSender sender) {
		this.sender = sender;
	}

	/**
	 * action performed
	 * 
	 * @param e
	 *            ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		int rows[] = TrapSender.getRowTable(sender).getSelectedRows();
		/**
		 * as rows were shift up after we delete the prev row,
		 * "row index - i" won't shift up and that's what we want
		 */
		for (int i = 0, n = rows.length; i < n; i++) {
			// Selected indices come in ascending order; rows 2 and 5 remove index 2, then 5 - 1 =
			// 4.
			TrapSender.getRowTableModel(sender).removeRow(rows[i] - i);
		}
		TrapSender.getRowTableModel(sender).fireTableDataChanged();
	}
}
