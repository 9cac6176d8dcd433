/*
 * Action listener that removes the selected row from a table backed by a DefaultTableModel.
 */
package com.fenbetix.app.mibbrowser;

import com.belvario.ExtendedTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

class DeleteRowListener implements ActionListener {
	private ExtendedTable table;
	final SnmpUserPanel panel;

	public DeleteRowListener(SnmpUserPanel panel, ExtendedTable table) {
		this.panel = panel;
		this.table = table;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// getSelectedRow returns -1 when nothing is selected; together with the row-count check,
		// this makes the action a no-op on an empty table or an empty selection.
		int lastRow = table.getSelectedRow();
		if (model.getRowCount() > 0 && lastRow != -1) {
			model.removeRow(lastRow);
		}
	} 
}
