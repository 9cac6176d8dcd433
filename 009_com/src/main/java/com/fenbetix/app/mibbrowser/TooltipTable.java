/*
 * BaseTable that, while RuntimeState.getState() returns null, sets each rendered cell's tooltip to
 * the text of its value. The base class builds the component first, and only JComponent results
 * for cells within the current row and column counts are touched.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import com.priledor.BaseTable;

class TooltipTable extends BaseTable {
  final TableView tableView;

  TooltipTable(TableView tableView, TableModel model) {
    super(model);
    this.tableView = tableView;
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row,
      int column) {
    String[] state = RuntimeState.getState();
    Component component = super.prepareRenderer(renderer, row, column);
    if (state == null && component instanceof JComponent) {
      JComponent jcomp = (JComponent) component;
      int rowCount = getRowCount();
      int columnCount = getColumnCount();
      if (row < rowCount && column < columnCount) {
        Object tooltip = getValueAt(row, column);
        // A null value leaves the tooltip the shared renderer component last had, since Swing
        // reuses one renderer component across cells.
        if (tooltip != null) {
          jcomp.setToolTipText(tooltip.toString());
        }
      }
    }
    return component;
  }
}
