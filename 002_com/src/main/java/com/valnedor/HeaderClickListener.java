/*
 * Turns a click on a SortableTable header into a sort of its BaseTableModel by the clicked column.
 * The click's x position picks a view column, which is then mapped to its model column. Clicking a
 * different column keeps the current direction; either way the model is asked to reorder rows by
 * that model column.
 */
package com.valnedor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class HeaderClickListener extends MouseAdapter 
{
    final SortableTable table;

    HeaderClickListener(SortableTable table)
    {
        super();
        this.table = table;
    }

    public void mouseClicked(MouseEvent mouseevent)
    {
        if(!table._sortEnabled)
            return;
        if(!(table.getModel() instanceof BaseTableModel))
            return;
        TableColumnModel tablecolumnmodel = table.getColumnModel();
        int i = tablecolumnmodel.getColumnIndexAtX(mouseevent.getX());
        if(i < 0)
            return;
        // The table records the view index, but the model sorts by model index, and the two differ
        // once columns have been dragged into a new order.
        int j = tablecolumnmodel.getColumn(i).getModelIndex();
        BaseTableModel csvtablemodel = (BaseTableModel)table.getModel();
        if(!csvtablemodel.isSortable(j))
            return;
        // Clicking the already sorted column flips the order
        if(table._sortedColumnIndex == i)
        {
            table._sortedColumnAscending = !table._sortedColumnAscending;
        }
        table._sortedColumnIndex = i;
        csvtablemodel.setSortByColumn(j, table._sortedColumnAscending);
    }
}
