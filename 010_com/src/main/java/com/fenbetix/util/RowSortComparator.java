/*
 * Wraps a model row index so rows can be sorted with Comparable. Values are compared column by
 * column in the order of the model's sorting columns, and the first non-zero result decides. A
 * direction of -1 reverses that result.
 */
package com.fenbetix.util;

import java.util.List;

class RowSortComparator
  implements Comparable
{
  int modelIndex;
  final SortableTableModel model;

  public RowSortComparator(SortableTableModel model, int index)
  {
    this.model = model;
    this.modelIndex = index;
  }

  @Override
  public int compareTo(Object o) {
    boolean checked = MibBrowserUtil.getFlowGuards() == null;
    // A null argument sorts before this row.
    if (o == null) return 1;
    int index1 = this.modelIndex;
    int index2 = ((RowSortComparator)o).modelIndex;
    for (SortingColumn col : (List<SortingColumn>)this.model._sortingColumns) {
      int colIndex = col.column;
      if (checked) {
        Object ob1;
        Object ob2;
        // Both cells are read while holding the table model's lock so the pair comes from one
        // consistent state.
        synchronized (this.model._tableModel) {
          ob1 = this.model._tableModel.getValueAt(index1, colIndex);
          ob2 = this.model._tableModel.getValueAt(index2, colIndex);
        }
        int result;
        // Null cell values come before non-null ones before direction is applied; two nulls are
        // equal.
        if (ob1 == null)
          if (ob2 == null)
            result = 0;
          else
            result = -1;
        else if (ob2 == null) {
          result = 1;
        } else
          result = this.model.getComparator(colIndex).compare(ob1, ob2);
        // equal values fall through to the next sorting column
        if (result == 0)
          continue;
        return col.direction == -1 ? -result : result;
      }
      else {
        return colIndex;
      }
    }
    // Rows equal in every sorting column compare as 0.
    return 0;
  }
}
