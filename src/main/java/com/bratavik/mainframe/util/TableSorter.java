package com.bratavik.mainframe.util;

import javax.swing.table.TableModel;

import com.fenbetix.util.SortableTable;

/**
 * The client's name for the browser's sorting table model (com.fenbetix.util.SortableTable): the
 * rows of another model sorted by the columns whose headers were clicked; modelIndex turns a row of
 * the view into the row of the underlying model.
 */
public class TableSorter extends SortableTable
{
    private static final long serialVersionUID = 1L;

    public TableSorter()
    {
    }

    public TableSorter(TableModel tableModel)
    {
        super(tableModel);
    }
}
