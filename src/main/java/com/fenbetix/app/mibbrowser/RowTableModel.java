package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Column count comes from the first row, or from columnNames when there are no rows; columnNames
 * needs an entry for each column shown.
 */
class RowTableModel extends AbstractTableModel
{
    List<ColumnList> rows = new ArrayList<>();
    List<String> columnNames = new ArrayList<>();

    public RowTableModel()
    {

    }

    @Override public String getColumnName(int column)
    {
        return columnNames.get(column);
    }

    /**
     * Keeps the caller's list itself; removeAll clears that list.
     */
    public RowTableModel(List<ColumnList> rows)
    {
        this.rows = rows;
    }

    @Override public int getColumnCount()
    {
        if (rows.isEmpty())
        {
            return columnNames.size();
        }
        return rows.get(0).columns.size();
    }

    @Override public int getRowCount()
    {
        return rows.size();
    }

    @Override public Object getValueAt(int rowIndex, int columnIndex)
    {
        return rows.get(rowIndex).columns.get(columnIndex);
    }

    public void removeAll()
    {
        rows.clear();
    }
}
