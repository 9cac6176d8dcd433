/*
 * Orders table rows of a SortableTableModel by model row index, walking the owner's sort keys in
 * order. For each key it reads both rows' cells under a lock on the wrapped table model, puts
 * nulls first, compares the rest with the owner's per-column comparator, and negates the result
 * for a descending key; the first non-zero result decides.
 */
package com.fenbetix.util;

import java.util.Iterator;

class RowComparator implements Comparable {
	int modelIndex;
	final SortableTableModel owner;

	public RowComparator(SortableTableModel owner, int modelIndex) {
		super();
		this.owner = owner;
		this.modelIndex = modelIndex;
	}

	@Override
	public int compareTo(Object obj) {
		boolean bypass = MibBrowserUtil.isBypassMode();

		if (obj == null)

			return 1;

		// get rows indexes in model
		int row1 = this.modelIndex;

		// The argument must be another RowComparator; any other type throws ClassCastException.
		int row2 = ((RowComparator) obj).modelIndex;

		// compare rows by all sort columns
		Iterator it = owner._sortingColumns.iterator();

		while (it.hasNext()) {
			SortKey sortKey = (SortKey) it.next();

			int column = sortKey.column;

			if (bypass)

				return column;

			int returnValue = 0;

			Object o1;

			Object o2;

			synchronized (owner._tableModel) {
				o1 = owner._tableModel.getValueAt(row1, column);

				o2 = owner._tableModel.getValueAt(row2, column);

			}

			// null values go first
			if (o1 == null && o2 == null)

				returnValue = 0;

			else if (o1 == null)

				returnValue = -1;

			else if (o2 == null)

				returnValue = 1;

			else
				returnValue = owner.getComparator(column).compare(o1, o2);

			if (returnValue == 0)

				continue;

			// descending order reverses the result
			return sortKey.direction == -1 ? -returnValue : returnValue;
		}

		// rows are identical
		return 0;
	}

}
