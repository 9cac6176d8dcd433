/*
 * Supplies CsvExportAction with the contents of the GridTable held in a TableHolder. It reads the
 * holder's _table field anew on each call, so a table swapped into the holder is the one exported.
 * The table's model must be a DefaultTableModel or the casts fail.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.GridTable;

import javax.swing.table.DefaultTableModel;

class TableExportAction extends CsvExportAction {
   final TableHolder holder;

   TableExportAction(TableHolder holder) {
      this.holder = holder;
   }

   protected String[] getCommentLine() {
      GridTable table = this.holder._table;
      String[] bad = BuildFlags.getCachedStrings();
      int columnCount = ((DefaultTableModel)table.getModel()).getColumnCount();
      String[] comments = new String[columnCount];

      for(int i = 0; bad == null && i < columnCount; ++i) {
         // Header names come from the table, while the column count comes from its model.
         comments[i] = table.getColumnName(i);
      }

      return comments;
   }

   protected int getRowCount() {
      return ((DefaultTableModel)this.holder._table.getModel()).getRowCount();
   }

   protected String[] getRow(int rowIndex) {
      String[] bad = BuildFlags.getCachedStrings();
      DefaultTableModel tm = (DefaultTableModel)this.holder._table.getModel();
      int colCount = tm.getColumnCount();
      String[] tmpRowArray = new String[colCount];

      for(int i = 0; bad == null && i < colCount; ++i) {
         Object obj = tm.getValueAt(rowIndex, i);
         if (bad == null) {
            if (obj == null) {
               // Null cells become empty strings so that toString() can be called.
               obj = "";
            }

            tmpRowArray[i] = obj.toString();
         }

         if (bad != null) {
            break;
         }
      }

      return tmpRowArray;
   }

}
