package com.belvario;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sorts an ExtendedTable by the column whose header is clicked. A second click on the sorted
 * column reverses the order; a click on another column sorts it ascending. Only tables marked
 * sortable with a SelectableTableModel (such as SortableTableModel, whose sort call is
 * setRowSelected(column, ascending) and whose last direction is hasSelection()) are sorted.
 */
class HeaderClickListener extends MouseAdapter
{
    final ExtendedTable table;

    HeaderClickListener(ExtendedTable table)
    {
        this.table = table;
    }

    public void mouseClicked(MouseEvent e)
    {
        if (!table.isSortable()) {
            return;
        }
        TableModel m = table.getModel();
        if (!(m instanceof SelectableTableModel)) {
            return;
        }
        SelectableTableModel model = (SelectableTableModel) m;
        TableColumnModel columns = table.getColumnModel();
        int viewIndex = columns.getColumnIndexAtX(e.getX());
        if (viewIndex < 0) {
            return;
        }
        int column = columns.getColumn(viewIndex).getModelIndex();
        boolean ascending = true;
        if (table.sortColumn == column) {
            ascending = !model.hasSelection();
        }
        model.setRowSelected(column, ascending);
        table.sortColumn = column;
        if (m instanceof javax.swing.table.AbstractTableModel) {
            ((javax.swing.table.AbstractTableModel) m).fireTableDataChanged();
        }
        table.getTableHeader().repaint();
    }
}
