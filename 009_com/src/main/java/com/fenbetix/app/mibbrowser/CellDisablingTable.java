/*
 * A GridTable that always blocks editing in one chosen column and, only while
 * RuntimeState.getState() returns null, in one chosen row; both start at -1, which matches no cell
 * until a setter is called.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

final class CellDisablingTable extends GridTable {
  private int _column = -1;
  private int _row = -1;
  final MibNodeDetailView view;

  public CellDisablingTable(MibNodeDetailView view, Object[][] rowData, Object[] columnNames) {
    super(rowData, columnNames);
    this.view = view;
  }

  public void setColumnDisable(int column) {
    this._column = column;
  }

  public void setRowDisable(int row) {
    this._row = row;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    String[] state = RuntimeState.getState();
    if (column == _column) {
      return false;
    }
    if (state != null || row != _row) {
      return true;
    }
    return false;
  }
}
