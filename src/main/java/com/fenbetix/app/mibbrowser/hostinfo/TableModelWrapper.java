package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.SortableTable;

import javax.swing.table.AbstractTableModel;

/**
 * This is class for wrapping TableModel.
 */
public class TableModelWrapper extends SortableTable {

  public TableModelWrapper(AbstractTableModel model) {
    super();
    // Passes the model to SortableTable, which serves the table's rows and columns from it.
    setTableModel(model);
  }
}
