/*
 * Table model that can lock at most one column and one row against editing while every other cell
 * stays editable. The owner panel is only stored.
 */
package com.fenbetix.app.mibbrowser;

import com.minerix.AlternateRowTable;

final class DisabledCellTableModel extends AlternateRowTable {
   private int disabledColumn;
   private int disabledRow;
   final MibNodeDetailPanel owner;

	public DisabledCellTableModel(MibNodeDetailPanel owner, Object[][] data, Object[] columnNames) {
      super(data, columnNames);
      // -1 matches no real row or column index, so nothing is locked until a setter is called.
      this.disabledColumn = -1;
      this.disabledRow = -1;
      this.owner = owner;
   }

	public void setColumnDisable(int column) {
		this.disabledColumn = column;
	}

	public void setRowDisable(int row) {
		this.disabledRow = row;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
      // A cell is locked if either its column or its row matches. For example, with column 2
      // disabled, cell (0,2) is not editable.
      if(column == this.disabledColumn) {
         return false;
      }

      if(row == this.disabledRow) {
         return false;
      }

      return true;
   }
}
