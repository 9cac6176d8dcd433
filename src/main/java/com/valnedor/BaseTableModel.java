package com.valnedor;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import com.valnedor.util.UiUtils;

/**
 * A DefaultTableModel whose rows can be sorted by any column (TableData). Values are compared
 * with the package's null-safe comparator; the rows of the data vector are reordered in place and
 * the views are told that the data changed.
 */
public class BaseTableModel extends DefaultTableModel implements TableData
{
    /** Direction of the last sort. */
    protected boolean _isAscending = true;

    /** Column of the last sort, -1 before any sort. */
    protected int _column = -1;

    public BaseTableModel()
    {
        super();
    }

    public BaseTableModel(int rowCount, int columnCount)
    {
        super(rowCount, columnCount);
    }

    public BaseTableModel(Object[][] data, Object[] columnNames)
    {
        super(data, columnNames);
    }

    public BaseTableModel(Object[] columnNames, int rowCount)
    {
        super(columnNames, rowCount);
    }

    public BaseTableModel(Vector columnNames, int rowCount)
    {
        super(columnNames, rowCount);
    }

    public BaseTableModel(Vector data, Vector columnNames)
    {
        super(data, columnNames);
    }

    public boolean isSortable(int column)
    {
        return true;
    }

    public void setSortByColumn(final int column, final boolean ascending)
    {
        final Comparator values = UiUtils.COMPARATOR;
        Collections.sort(getDataVector(), new Comparator() {
            public int compare(Object o1, Object o2) {
                Object v1 = ((Vector) o1).elementAt(column);
                Object v2 = ((Vector) o2).elementAt(column);
                int result = values.compare(v1, v2);
                return ascending ? result : -result;
            }
        });
        _isAscending = ascending;
        _column = column;
        fireTableDataChanged();
    }

    public boolean isAscending()
    {
        return _isAscending;
    }

    public int getSortedColumnIndex()
    {
        return _column;
    }
}
