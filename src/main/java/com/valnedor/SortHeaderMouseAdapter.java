/*
 * Turns clicks on a GridTable header into sort requests on its TableData model, flipping the
 * direction on repeat clicks.
 */
package com.valnedor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class SortHeaderMouseAdapter extends MouseAdapter {
  final GridTable table;

  SortHeaderMouseAdapter(GridTable table) {
    this.table = table;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (table._sortEnabled) {
      if (!(table.getModel() instanceof TableData))
        return;

      TableColumnModel columnModel = table.getColumnModel();
      int index = columnModel.getColumnIndexAtX(e.getX());
      if (index < 0)
        return;
      // The view index under the mouse is mapped to a model index because columns can be
      // reordered, yet the table records the view index.
      int column = columnModel.getColumn(index).getModelIndex();
      TableData model = (TableData) table.getModel();

      if (model.isSortable(column)) {
        // A newly chosen column keeps the current direction; only a repeat click on the same
        // column flips it.
        if (table._sortedColumnIndex == index) {
          table._sortedColumnAscending = table._sortedColumnAscending ? false : true;

        } else {
          table._sortedColumnIndex = index;
        }
        model.setSortByColumn(column, table._sortedColumnAscending);
      }
    }
  }
}
