/*
 * Mouse listener on a table header that turns a click on a column into a change of that column's
 * sort status in the SortableTableModel it was built with. A plain click clears sorting on the
 * other columns first, Control keeps them, and Shift steps the status the other way.
 */
package com.fenbetix.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

class TableHeaderClickListener extends MouseAdapter{
    final SortableTableModel model;
    TableHeaderClickListener(SortableTableModel model){this.model = model;}
    @Override
    public void mouseClicked(MouseEvent e) {
        JTableHeader header = (JTableHeader)e.getSource();
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();

        TableColumnModel columnModel = header.getColumnModel();
        // The view column under the click is mapped to its model column, because the model keys
        // sorting status by model index.
        int index = columnModel.getColumnIndexAtX(e.getX());
        int modelColIndex = columnModel.getColumn(index).getModelIndex();
        if(localLoggers == null && modelColIndex == -1) return;

        int status = model.getSortingStatus(modelColIndex);
        // The old status was read before any cancelling, so the cycle continues from it even when
        // all sorting is cleared.
        if (!e.isControlDown()) {
            model.cancelSorting();
        }
        // Cycle through the three states; shift cycles backwards, adding 4 keeps the mod non-negative.
        status = (status + (e.isShiftDown() ? -1 : 1) + 4) % 3 - 1;

        // The status ranges from -1 to 1. For example, 1 without Shift gives (1+1+4)%3-1 = -1, and
        // -1 with Shift gives (-1-1+4)%3-1 = 1.
        model.setSortingStatus(modelColIndex,status);
    }
}
