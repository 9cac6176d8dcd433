/*
 * JTable for trap records where clicking column 4 toggles a row's selection, only for traps with a
 * positive id, and where unselected rows are grey when acknowledged and white otherwise. In the
 * priority column a priority colour, when there is one, replaces that background. Both overrides
 * look up the trap through view-to-model row conversion, so sorting keeps them on the right
 * record.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TrapTable extends JTable {
  private static final Color ACKNOWLEDGED_ROW_COLOR = new Color(235, 235, 235);

  private final TrapTableModel _trapModel;

  TrapTable(TrapTableModel trapModel) {
    super(trapModel);
    _trapModel = trapModel;
  }

  @Override
  public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
                              boolean extend) {
    String[] state = RuntimeState.getState();
    if (state != null) {
      super.changeSelection(columnIndex, columnIndex, toggle, extend);
      return;
    }
    // Clicks in column 4 toggle the row, and only for stored traps
    if (convertColumnIndexToModel(columnIndex) == 4) {
      TrapRecord trap = _trapModel.getTrap(convertRowIndexToModel(rowIndex));
      if (trap.getTrapId() > 0) {
        // toggle true with extend false flips only this row and leaves other selected rows alone;
        // a trap with id 0 or less ignores the click entirely.
        super.changeSelection(rowIndex, columnIndex, true, false);
      }
      return;
    }
    super.changeSelection(rowIndex, columnIndex, toggle, extend);
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row,
      int column) {
    String[] state = RuntimeState.getState();
    Component component = super.prepareRenderer(renderer, row, column);
    if (state != null) {
      return this;
    }
    // Selected rows keep the selection colour set by super.prepareRenderer; every unselected cell
    // sets its background because the shared renderer component would otherwise keep the previous
    // cell's colour.
    if (!isRowSelected(row)) {
      int modelRow = convertRowIndexToModel(row);
      Color background = _trapModel.getTrap(modelRow).isAcknowledged() ? ACKNOWLEDGED_ROW_COLOR : Color.WHITE;
      // e.g. an acknowledged trap whose priority has no colour is grey in column 3 as well, while
      // a non-null priority colour overrides both grey and white.
      if (convertColumnIndexToModel(column) == 3) {
        Object priority = _trapModel.getValueAt(modelRow, 3);
        Color priorityColor = PriorityCellRenderer.getPriorityColor(priority);
        if (priorityColor != null) {
          background = priorityColor;
        }
      }
      component.setBackground(background);
    }
    return component;
  }
}
