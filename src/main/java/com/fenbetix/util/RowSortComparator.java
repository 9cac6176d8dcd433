/*
 * Wraps one model row index so that rows can be ordered by the table's current sorting columns,
 * compared in list order, with the first column that differs deciding.
 */
package com.fenbetix.util;

import java.util.Iterator;

class RowSortComparator implements Comparable
{
		
	public RowSortComparator(SortableTable sortableTable, int index)
	{
		this.sortableTable = sortableTable;
		this.modelIndex = index;
	}

	@Override
	@SuppressWarnings("unchecked")
	public int compareTo(Object o)
	{
		if (o == null) {
			return 1;
		}
		int row1 = modelIndex;
		// Any other non-null argument type throws ClassCastException.
		int row2 = ((RowSortComparator)o).modelIndex;
    
		for (Iterator iter = sortableTable._sortingColumns.iterator(); iter.hasNext();) {
			SortColumn sortingColumn = (SortColumn)iter.next();
			int column = sortingColumn.column;
      Object value1, value2;
			// Both reads hold the model's monitor, so writers that synchronize on it cannot change
			// it between them.
			synchronized(sortableTable._tableModel) {
        value1 = sortableTable._tableModel.getValueAt(row1, column);
        value2 = sortableTable._tableModel.getValueAt(row2, column);
			}
      
			// Nulls sort before non-null values
			int comparison;
			if (value1 == null && value2 == null) {
				comparison = 0;
			} else if (value1 == null) {
				comparison = -1;
			} else if (value2 == null) {
				comparison = 1;
			} else {
				comparison = sortableTable.getComparator(column).compare(value1, value2);
			}
			if (comparison != 0)
			{
				// A direction of -1 reverses the result, null ordering included; for example, with
				// equal names and ages 30 and 40 in a descending age column, the negative result
				// flips and the 40 row comes first.
				return sortingColumn.direction == -1 ? -comparison : comparison;
			}
		}
		return 0;
	}
		
	int modelIndex;
  final SortableTable sortableTable;
}
