package com.fenbetix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Mouse handler that changes the sorting status of the clicked column.
 */
class TableHeaderMouseHandler extends MouseAdapter {
    TableHeaderMouseHandler(SortableTable table) {
        this.table = table;
    }

    public void mouseClicked(MouseEvent e) {
        JTableHeader th = (JTableHeader) e.getSource();
        TableColumnModel colModel = th.getColumnModel();
        int index = colModel.getColumnIndexAtX(e.getX());
        if (index < 0) {
            return;
        }

        int col = colModel.getColumn(index).getModelIndex();
        if (col != -1) {
            int status = table.getSortingStatus(col);
            // The status is read before cancelling, so the clicked column continues its own cycle.
            // Without Ctrl, other sorted columns are cleared.
            if (!e.isControlDown()) {
                table.cancelSorting();
            }

            // Cycle the sorting states through {NOT_SORTED, ASCENDING, DESCENDING} or
            // {NOT_SORTED, DESCENDING, ASCENDING} depending on whether shift is pressed.
            status = status + (e.isShiftDown() ? -1 : 1);
            // Adding 4 keeps the operand positive before the modulo. Example: 0→1→-1→0 going
            // forward, and 0→-1→1→0 with shift.
            status = (status + 4) % 3 - 1;

            table.setSortingStatus(col, status);
        }

    }

    final SortableTable table;
}
