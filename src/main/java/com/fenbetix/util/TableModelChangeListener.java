/*
 * Forwards change events from the wrapped model to the SortableTable's own listeners, keeping the
 * sorted row order valid.
 */
package com.fenbetix.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The table model changed, adjust the row indexes.
 */
class TableModelChangeListener implements TableModelListener {
    TableModelChangeListener(SortableTable table) {
        this.table = table;
    }

    public void tableChanged(TableModelEvent e) {
        // Without sorting, rows map one to one, so the event is passed on unchanged.
        if (!table.isSorting()) {
            table.clearSortingState();
            table.fireTableChanged(e);
            return;
        }
        // A header-row event means the structure changed, so sorting is dropped.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            table.cancelSorting();
            table.fireTableChanged(e);
            return;
        }
        // A single-cell change in an unsorted column keeps the order, so only the mapped view row
        // is re-fired; any other change clears the cached mapping and refreshes all rows.
        if ((e.getFirstRow() == e.getLastRow()) && (e.getColumn() != TableModelEvent.ALL_COLUMNS)) {
            // the changed column is not sorted
            if (table.getSortingStatus(e.getColumn()) == 0) {
                if (table._modelToView != null) {
                    int viewRow = table.getModelToView()[e.getFirstRow()];
                    table.fireTableChanged(new TableModelEvent(table,
                        viewRow, viewRow, e.getColumn(), e.getType()));
                    return;
                } else {
                    table.clearSortingState();
                }
            } else {
                table.clearSortingState();
            }
        } else {
            table.clearSortingState();
        }
        table.fireTableDataChanged();
    }

    final SortableTable table;    
}
