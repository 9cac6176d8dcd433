package com.valnedor;

import javax.swing.table.TableModel;

/**
 * A table model that can sort its rows by one column. The tables of this package sort by clicking
 * a column header when their model is a TableData.
 */
public interface TableData extends TableModel
{
    /** Whether the rows can be sorted by this column. */
    boolean isSortable(int column);

    /** Reorders the rows by the values of the column, ascending or descending. */
    void setSortByColumn(int column, boolean ascending);

    /** The direction of the last sort. */
    boolean isAscending();

    /** The column of the last sort, or -1 before any sort. */
    int getSortedColumnIndex();
}
