/*
 * Receives change events from the wrapped model and decides whether SortableTableModel's row
 * mapping can survive them. When the owner is not sorting, the state is reset and the event is
 * forwarded unchanged. A header event cancels sorting. A single-row change in an unsorted column
 * is translated to its view row when a mapping exists. Every other change clears the sort state
 * and fires a full data change.
 */
package com.fenbetix.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listens to the wrapped table model and keeps the sorting state of SortableTableModel up to date.
 *
 */
class SortingTableListener implements TableModelListener
{
    final SortableTableModel owner;

    SortingTableListener(SortableTableModel owner)
    {
        this.owner = owner;
    }

    public void tableChanged(TableModelEvent e)
    {
        boolean sorting = owner.isSorting();

        if (!sorting)
        {
            owner.clearSortingState();
            owner.fireTableChanged(e);
            return;
        }
        
        int firstRow = e.getFirstRow();

        // -1 is TableModelEvent.HEADER_ROW, which signals a structure change, so the sort order is
        // dropped.
        if (firstRow == -1)
        {
            owner.cancelSorting();
            owner.fireTableChanged(e);
            return;
        }

        int column = e.getColumn();

        // Only a single-row event can be translated to a view row, because the rows of a range may
        // be scattered across the view.
        if (e.getFirstRow() == e.getLastRow())
        {
            if (column == -1)
            {
                owner.clearSortingState();//all columns are changed
            }
            else if (owner.getSortingStatus(column) == 0)
            {
                if (owner._modelToView != null)
                {
                    // For example, if model row 4 is shown at view row 1, the event is re-fired
                    // for row 1.
                    firstRow = owner.getModelToView()[firstRow];

                    owner.fireTableChanged(new TableModelEvent(owner,
                            firstRow,
                            firstRow,
                            column,
                            e.getType()));

                    return;
                }
                else
                {
                    owner.clearSortingState();
                }
            }
            else
            {
                owner.clearSortingState();
            }
        }
        else
        {
            owner.clearSortingState();
        }

        // The sort state was cleared above, so the table must re-read all of its rows.
        owner.fireTableDataChanged();
    }
}
