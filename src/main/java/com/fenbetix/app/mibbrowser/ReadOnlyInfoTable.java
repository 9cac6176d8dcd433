/*
 * JTable over the given model that reports every cell as not editable and holds a reference to its
 * ExpressionDialog.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ReadOnlyInfoTable extends JTable {
  final ExpressionDialog dialog;

  ReadOnlyInfoTable(ExpressionDialog dialog, TableModel model) {
    super(model);
    this.dialog = dialog;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return false;
  }
}
