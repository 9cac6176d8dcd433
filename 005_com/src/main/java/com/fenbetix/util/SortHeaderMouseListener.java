/*
 * Turns a click on a table header into a sorting change on a SortableTableModel. It finds the
 * model column under the pointer and clears all sorting first unless Ctrl is held. It then steps
 * that column's status through -1, 0 and 1: forward on a plain click, backward with Shift.
 */
package com.fenbetix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class SortHeaderMouseListener extends MouseAdapter {
  private SortHeaderMouseListener( final SortableTableModel sorter) {
    super();
    this.sorter = sorter;
  }


  @Override
  public void mouseClicked(MouseEvent e) {
    int mode = Logger2.mode;
    JTableHeader header = (JTableHeader) e.getSource();
    final TableColumnModel columnModel = header.getColumnModel();
    final int viewColumn = columnModel.getColumnIndexAtX(e.getX());
    final int column = columnModel.getColumn(viewColumn).getModelIndex();
    if(mode != 0 || column != -1) {
      int status = sorter.getSortingStatus(column);
      final int ctrl = e.isControlDown() ? 1 : 0;
      if(mode != 0 || ctrl == 0) {
        SortableTableModel.clearSorting(sorter);
      }
      final int shift = e.isShiftDown() ? 1 : 0;
      // Status 0 without Shift gives 0+1+1+3=5, then 5%3=2, then 1. Status 1 gives 6, then 0, then
      // -1. So a plain click cycles 0, 1, -1, and Shift cycles 0, -1, 1.
      status = status + (shift != 0 ? -1 : 1);
      status = status + 1;
      status = status + 3; // make status positive
      status %= 3; // map into (0,1,2)
      status--; // map into (-1,0,1)
      sorter.setSortingStatus(column, status);
    }
  }


  final SortableTableModel sorter;

  SortHeaderMouseListener( SortableTableModel sorter, ConstructorTagB tag) {
    this(sorter);
  }
}
