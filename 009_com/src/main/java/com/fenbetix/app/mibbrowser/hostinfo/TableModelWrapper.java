package com.fenbetix.app.mibbrowser.hostinfo;

import com.fenbetix.util.SortableTableModel;

import javax.swing.table.AbstractTableModel;

/**
 * This is class for wrapping TableModel.
 */
public class TableModelWrapper extends SortableTableModel {

  public TableModelWrapper(AbstractTableModel model) {
    super();
    // Passes the model to SortableTableModel, which serves the table's rows and columns from it.
    setTableModel(model);
  }
}
