/*
 * JTable over the given model that reports every cell as not editable, so values change only
 * through the model.
 */
package com.fenbetix.app.mibbrowser;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class ReadOnlyResultTable extends JTable {
  final ExpressionModifyDialog dialog;

  ReadOnlyResultTable(ExpressionModifyDialog dialog, TableModel model) {
    super(model);
    this.dialog = dialog;
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    return false;
  }
}
