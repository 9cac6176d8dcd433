/*
 * Table model built on two parallel vectors, with names in column 0 and values in column 1. They
 * stay the same length because addRow and clear change both together.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BaseTableModel;

import java.util.Vector;

/**
 * Two-column name/value table model
 *
 */
public class NameValueTableModel extends BaseTableModel
{
    Vector _names = new Vector();
    Vector _values = new Vector();
    int _count = 0;

    public int getRowCount()
    {
        return _names==null? 0 : _names.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public Object getValueAt(int row, int col)
    {
        if(col == 0)
        {
            // Rows are not range-checked here; an out-of-range row throws from Vector.get.
            return _names.get(row);
        }
        else if(col == 1)
        {
            return _values.get(row);
        }
        else
        {
            throw new IllegalArgumentException("Invalid column:"+col);
        }
    }

    public void addRow(String name, String value)
    {
        _names.add(name);
        _values.add(value);
        // Each single added row fires a change event for the whole table.
        fireTableDataChanged();
    }

    public void clear()
    {
        _names.clear();
        _values.clear();
        fireTableDataChanged();
    }

    /**
     * Any column other than 0, including an out-of-range one, gets the Value heading.
     */
    public String getColumnName(int column)
    {
        if (column == 0)
        {
            return MibBrowserUtil.getString("Name/OID");
        }
        return MibBrowserUtil.getString("Value");
    }
}
