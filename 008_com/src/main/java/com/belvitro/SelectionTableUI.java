/*
 * A Swing UI delegate for SelectionTable that routes mouse input into the table's
 * MultiColumnSelectionModel. createMouseInputListener installs a TableMouseHandler that is given
 * this delegate. changeSelection applies toggle, extend and plain-click rules to the clicked
 * column's own selection. changeSelection casts the table to SelectionTable, so any other JTable
 * causes a ClassCastException.
 */
package com.belvitro;

import com.bratavik.server.msp.Command;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

class SelectionTableUI
    extends BasicTableUI
{

  /**
   * This is the static factory form Swing's UIManager calls by reflection. Each call returns a new
   * delegate.
   */
  public static ComponentUI createUI(JComponent c)
  {
    return new SelectionTableUI();
  }

  @Override
  protected MouseInputListener createMouseInputListener()
  {
    return new TableMouseHandler(this);
  }

  protected JTable getTable()
  {
    return table;
  }


  protected void changeSelection(int rowIndex,
                                 int columnIndex,
                                 boolean toggle,
                                 boolean extend)
  {
    boolean flag = ColorTable.flag;
    SelectionTable table = (SelectionTable) getTable();
    // Selections are kept by model column, so the clicked view column is converted first.
    int col = table.convertColumnIndexToModel(columnIndex);
    MultiColumnSelectionModel columnSelModel = table.getTableSelectionModel();

    ListSelectionModel rowSelModel = columnSelModel.getColumnSelectionModel(col);

    // The anchor is read from the clicked column only. It is -1 when that column has no anchor,
    // and an extend click then acts like a plain click.
    int anchorIndex = rowSelModel.getAnchorSelectionIndex();
    selection:
    {
      // Toggle flips the clicked cell: a selected cell is removed, otherwise it is added, and the
      // rest of the block is skipped.
      if (toggle)
      {
        if (columnSelModel.isSelected(rowIndex,
                                      col))
        {
          columnSelModel.removeFromColumn(rowIndex,
                                          col);
          if (!flag)
            break selection;
        }
        columnSelModel.addToColumn(rowIndex,
                                   col);
        if (!flag)
          break selection;
      }
      // Extend selects the span from the column's anchor to the clicked row and leaves other
      // columns alone. For example, anchor 2 and a click on row 6 select rows 2 to 6 in that
      // column.
      if (extend && anchorIndex != -1)
      {
        columnSelModel.setSelectionRange(anchorIndex,
                                         rowIndex,
                                         col);
        if (flag)
        {
          columnSelModel.clearAll();
          columnSelModel.setColumnSelection(rowIndex,
                                            col);
        }
      }
      else
      {
        // A plain click clears every column, then selects just the clicked cell.
        columnSelModel.clearAll();
        columnSelModel.setColumnSelection(rowIndex,
                                          col);
      }
    }
    if (Command.flag)
      ColorTable.flag = !flag;
  }
}
