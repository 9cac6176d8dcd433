/*
 * A DefaultTableModel whose cells all report non-editable, so tables using it only display rows
 * set through the model.
 */
package com.fenbetix.app.mibbrowser.execconfig;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {
   ReadOnlyTableModel(Object[] columnNames, int rowCount) {
      super(columnNames, rowCount);
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return false;
   }
}
