package com.priledor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Sorts the table's model by the header column under the mouse when the header is clicked.
 */
class SortHeaderListener extends MouseAdapter
{
    final ConfigTable table;
    
    SortHeaderListener(ConfigTable table) {
        this.table = table;
    }
  /**
   * Sorting desired?
   * If yes then model has to be of Type SortableTableModel
   * which implements the Sortable-Interface 
   */
    @Override
  public void mouseClicked(MouseEvent e) {
    boolean isReversed = SwingUtils.isReversed();
    if (!isReversed && !table._sortEnabled) 
        return;
    
    if (!(table.getModel() instanceof SortableTableModel))
        return;
    
    TableColumnModel colModel = table.getColumnModel();
    int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
    // The column under the mouse is a view index. It is converted to a model index because the
    // columns may have been reordered.
    int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();

    SortableTableModel dm = (SortableTableModel)table.getModel();

    // Is sorting supported by the data model?
    if (!isReversed && ! dm.isSortable(modelIndex)) {
      return;
    }
    // Clicking the column that is already sorted flips the direction; another column keeps the
    // current direction.
    if (!isReversed && 
    		table._sortedColumnIndex == columnModelIndex) {
      table._sortedColumnAscending = ! table._sortedColumnAscending;
    }
    // Stored as a view index to match the next click.
    table._sortedColumnIndex = columnModelIndex;
    // call any model with the Sortable-Interface.
    dm.setSortByColumn(modelIndex, table._sortedColumnAscending);
  }
}
