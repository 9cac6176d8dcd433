/*
 * Table UI delegate that sends mouse input to a TableMouseHandler, which feeds selectCell a
 * per-column selection instead of the table's usual row selection. selectCell converts the view
 * column to a model column and then toggles, extends or replaces the selection within that one
 * column's ColumnSelectionModel entry.
 */
package com.belvario;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

// to allow for column-based cell selection in tables
class SectionTableUI extends BasicTableUI {
   public static ComponentUI createUI(JComponent c) {
      return new SectionTableUI();
   }

   @Override
   protected MouseInputListener createMouseInputListener() {
      return new TableMouseHandler(this);
   }

   protected JTable getTable() {
      return table;
   }

   protected void selectCell(int row, int column, boolean toggle, boolean extend) {
      boolean flag = DecoratedPanel.flowFlag;
      ColumnSelectTable table = (ColumnSelectTable) getTable();
      // The column selection model is indexed by model column, so a view column that was dragged
      // to a new position must be converted first.
      column = table.convertColumnIndexToModel(column);
      ColumnSelectionModel columnModel = table.getColumnSelectionModel();
      // The anchor of this column's own selection is where a shift-extended range starts; -1 means
      // the column has no anchor yet, so no range is made.
      int leadRow = columnModel.getSelectionModel(column).getAnchorSelectionIndex();
      if (toggle) {
         // In the toggle branch a selected cell is deselected and any other cell is added, leaving
         // the rest of the column alone.
         if (columnModel.isRowSelected(row, column)) {
            columnModel.removeRowSelection(row, column);
            if (!flag) {
               return;
            }
         }
         columnModel.addRowSelection(row, column);
         if (!flag) {
            return;
         }
      }
      if (extend && leadRow != -1) {
         columnModel.setRangeSelection(leadRow, row, column);
         if (!flag) {
            return;
         }
      }
      // Plain click: the whole selection is cleared and only this row in this column is selected.
      columnModel.clearSelection2();
      columnModel.setRowSelection(row, column);
   }
}
