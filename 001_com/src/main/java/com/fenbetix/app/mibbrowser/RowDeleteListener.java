/*
 * Removes the selected row of the given GridTable when an action fires, and does nothing on an
 * empty table or when no row is selected.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

class RowDeleteListener implements ActionListener
{
	final TrapUserPanel outer;
	private GridTable table = null;

	public RowDeleteListener(TrapUserPanel _outer, GridTable objTable)
	{
		outer = _outer;
		table = objTable;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The table's model must be a DefaultTableModel, or this cast throws ClassCastException.
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int rowIndex = table.getSelectedRow();
		int rowCount = model.getRowCount();
		if ( rowCount<= 0)
			return;
		if (rowIndex!=-1)	
			model.removeRow(rowIndex);
	}
}
