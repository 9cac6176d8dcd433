/*
 * Grid table that refuses edits in one chosen column and one chosen row. The initial -1 matches no
 * index, so nothing is blocked until a setter is called, and each setter replaces the previous
 * choice.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

final class DisabledCellTable extends GridTable {
	private int _column = -1; // no column is disabled
	private int _row = -1;
final NodeInfoPanel owner;

	public DisabledCellTable(NodeInfoPanel e,Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		owner = e;
	}

	public void setColumnDisable(int column) {
		_column = column;
	}
	/**
	 * Set the row to be disabled
	 */
	public void setRowDisable(int row) {
		_row = row;
	}

	public boolean isCellEditable(int row, int column) {
		if (column == _column) {
			return false;
		}
		if(row == _row){
			return false;
		}
		return true;
	}


}
