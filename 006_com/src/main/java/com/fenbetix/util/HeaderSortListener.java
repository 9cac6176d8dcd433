/*
 * Mouse listener for a table header that changes the sort status of the clicked column on its
 * SortableTable; a plain click first clears every column's sorting, Ctrl keeps the others, and
 * Shift reverses the cycle.
 */
package com.fenbetix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class HeaderSortListener extends MouseAdapter {
    private final SortableTable sorter;

    private HeaderSortListener(SortableTable sorter) {
        this.sorter = sorter;
    }

    public void mouseClicked(MouseEvent event) {
        JTableHeader header = (JTableHeader) event.getSource();
        TableColumnModel colModel = header.getColumnModel();
        int tableColumnIndex = colModel.getColumnIndexAtX(event.getX());
        int modelColumnIndex = colModel.getColumn(tableColumnIndex).getModelIndex();
        if (modelColumnIndex == -1)
            return;

        // Read before sorting is cancelled, so the cycle continues from this column's previous
        // state.
        int status = sorter.getSortingStatus(modelColumnIndex);
        if (!event.isControlDown() == true)
            SortableTable.cancelSorting(sorter);

        // cycle the status through -1, 0 and 1; shift cycles backwards
        status = status + (event.isShiftDown() ? -1 : +1);
        // Adding 4 keeps the operand positive; e.g. 1+1=2 gives (6%3)-1=-1, and -1-1=-2 gives
        // (2%3)-1=1.
        status = ((status + 4) % 3) - 1;
        sorter.setSortingStatus(modelColumnIndex, status);
    }
}
