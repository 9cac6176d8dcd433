/*
 * Passes changes from the wrapped table model on to a SortableTable while keeping its row mapping
 * valid. When no sorting is active, the cached state is cleared and the event is forwarded
 * unchanged. Under sorting, a one-row change to an unsorted column is remapped to its view row and
 * sent alone, and other row changes discard the cached state and refresh all data. An event whose
 * first row is -1, the header-row value used for structure changes, cancels sorting.
 */
package com.fenbetix.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class SortingModelListener
  implements TableModelListener
{
  final SortableTable sortableTable;

  SortingModelListener(SortableTable paramSortableTable)
  {
    this.sortableTable = paramSortableTable;
  }

  @Override
  public void tableChanged(TableModelEvent paramTableModelEvent)
  {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    boolean bool = this.sortableTable.isSorting();
    if (arrayOfInt != null)
      if (!bool)
      {
        this.sortableTable.clearSortingState();
        this.sortableTable.fireTableChanged(paramTableModelEvent);
      }
      else
      {
        if (paramTableModelEvent.getFirstRow() != -1) {

          int i = paramTableModelEvent.getColumn();

          if (paramTableModelEvent.getFirstRow() == paramTableModelEvent.getLastRow())
          {
            int j = i;
            if (j != -1)
            {
              // A status of 0 marks a column that is not part of the sort, so a new value there
              // cannot move the row.
              j = this.sortableTable.getSortingStatus(i);
              // a single-row change in an unsorted column only needs that view row refreshed
              if ((j == 0) && (this.sortableTable._modelToView != null))
              {
                // Maps the model row to its view row; for example, if model row 7 is shown at view
                // row 2, the event is reissued for row 2.
                int k = this.sortableTable.getModelToView()[paramTableModelEvent.getFirstRow()];
                this.sortableTable.fireTableChanged(new TableModelEvent(this.sortableTable, k, k, i, paramTableModelEvent.getType()));
                return;
              }
            }
          }
          // Any other row change may reorder rows, so the mapping is discarded and the whole table
          // is refreshed.
          this.sortableTable.clearSortingState();
          this.sortableTable.fireTableDataChanged();
        }
        else {
          this.sortableTable.cancelSorting();
          this.sortableTable.fireTableChanged(paramTableModelEvent);
        }
      }
  }
}
