package com.fenbetix.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Forwards changes from the wrapped model, keeping or dropping the sort order as the change
 * requires.
 */
class SortingModelListener implements TableModelListener {
	final SortableTableModel owner;

	SortingModelListener(SortableTableModel owner) {
		this.owner = owner;
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		boolean bypass = MibBrowserUtil.isBypassMode();

		// check if sorting
		boolean isSorting = owner.isSorting();

		if (bypass)
			return;

		if (!isSorting) {
			owner.clearSortingState();

			// send the same notification as wrapping model sent
			owner.fireTableChanged(e);

			return;
		}

		// HEADER_ROW means the column structure changed, so the sort cannot be kept.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			// cancel sorting
			owner.cancelSorting();

			// send the same notification as wrapping model sent
			owner.fireTableChanged(e);

			return;
		}

		// A change to several rows or to all columns may reorder rows, so the sort state is
		// rebuilt.
		int column = e.getColumn();

		// check if there are many rows changed
		if (e.getFirstRow() != e.getLastRow())
			owner.clearSortingState();

		else if (column == TableModelEvent.ALL_COLUMNS)
			owner.clearSortingState();

		else {
			// A sorting status of 0 is treated as unsorted here. The order is kept only if
			// _modelToView exists.
			int sortingStatus = owner.getSortingStatus(column);

			// a change in an unsorted column keeps the sort order
			if (sortingStatus == 0 && owner._modelToView != null) {
				// look up new row
				int row = owner.getModelToView()[e.getFirstRow()];

				// change data by one row
				owner.fireTableChanged(new TableModelEvent(owner,
						row, row, column, e.getType()));

				return;
			}

			owner.clearSortingState();
		}

		// Every path that clears the sort state ends with a full data-changed event.
		owner.fireTableDataChanged();
	}

}
