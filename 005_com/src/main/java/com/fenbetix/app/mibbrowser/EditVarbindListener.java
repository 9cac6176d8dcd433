/*
 * Opens a modal VariableBindingDialog for one row of the TrapSender's varbind table. It passes the
 * row's OID, type and value cells along with the table model and the row index.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.valnedor.SwingUtils;

class EditVarbindListener implements ActionListener {
	final TrapSender trapSender;

	EditVarbindListener(TrapSender sender) {
		trapSender = sender;
	}

	public void actionPerformed(ActionEvent actionEvent) {
		int selectedRowCount;
		selectedRowCount = TrapSender.getVarbindTable(trapSender).getSelectedRowCount();
		// With MainFrame.flowFlag clear, nothing happens unless at least one row is selected, and
		// the first selected row from getSelectedRow is the one edited.
		if (!MainFrame.flowFlag) {
			if (selectedRowCount > 0) {
				selectedRowCount = TrapSender.getVarbindTable(trapSender).getSelectedRow();
			} else {
				return;
			}
		}
		int selectedRow = selectedRowCount;
		Object oid = TrapSender.getVarbindTableModel(trapSender).getValueAt(selectedRow, 0);
		Object type = TrapSender.getVarbindTableModel(trapSender).getValueAt(selectedRow, 1);
		Object value = TrapSender.getVarbindTableModel(trapSender).getValueAt(selectedRow, 2);
		// Columns 0, 1 and 2 of the model are read as OID, type and value, in that order.
		Object[] row = { oid, type, value };
		VariableBindingDialog dialog = new VariableBindingDialog(
				MainFrame.getFrame(), true, TrapSender.getVarbindTableModel(trapSender), row, selectedRow);
		SwingUtils.centerOnFrame(MainFrame.getFrame(), dialog);
		dialog.setVisible(true);
	}
}
