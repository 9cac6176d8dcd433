package com.bratavik.mainframe.performance;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells the user cannot edit.
 */
public class ReadOnlyTableModel extends DefaultTableModel {

	public ReadOnlyTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
