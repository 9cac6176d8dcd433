/*
 * Table model for SNMP results that keeps each column in its own Vector and shows three columns: a
 * name/OID cell, a value, and either a type or a compare value. The static _isCompareTable flag
 * chooses which third column is shown and how the headers are named, and because it is static it
 * applies to every instance at once. The add and read methods are synchronized, and change events
 * are posted through SwingUtilities.invokeLater, so rows can be added from worker threads while
 * listeners are notified on the event thread. The row count follows only the name column, and
 * shorter columns read as empty strings.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.BaseTableModel;
import com.fenbetix.snmp.mib.OidNode;
import com.fenbetix.util.MibBrowserUtil;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class ResultTableModel extends BaseTableModel
{

    Vector<Object> nameColumn;
    Vector<String> valueColumn;
    Vector<String> typeColumn;
    Vector<String> compareValueColumn;
    /**
     * Header keys for columns 1 and 2 in compare mode; it must hold at least two entries before
     * headers are requested in that mode.
     */
    private static String columnNames[] = null;
    public static boolean _isCompareTable = false;

    public ResultTableModel()
    {
        nameColumn = new Vector();
        valueColumn = new Vector();
        typeColumn = new Vector();
        compareValueColumn = new Vector();
    }

    /**
     * Walks the rows from the last entry to the first, so rows must be sorted ascending: removing
     * higher indices first keeps the lower ones in place. For example, rows {1, 3} on five rows
     * removes index 3 and then 1, leaving the original rows 0, 2 and 4. Each column is checked on
     * its own because the columns can differ in length.
     */
    public void removeRows(int rows[])
    {
        int i = rows.length - 1;
        do
        {
            if(i < 0)
                break;
            if(nameColumn.size() - 1 >= rows[i])
                nameColumn.removeElementAt(rows[i]);
            if(valueColumn.size() - 1 >= rows[i])
                valueColumn.removeElementAt(rows[i]);
            if(typeColumn.size() - 1 >= rows[i])
                typeColumn.removeElementAt(rows[i]);
            if(compareValueColumn.size() - 1 >= rows[i])
                compareValueColumn.removeElementAt(rows[i]);
            i--;
        } while(true);
        fireTableDataChanged();
    }

    public int getRowCount()
    {
        return nameColumn != null ? nameColumn.size() : 0;
    }

    public int getColumnCount()
    {
        return 3;
    }

    /**
     * A negative row reads as row 0, or as null when there are no rows. A row past the end of a
     * column reads as an empty string, and any column outside 0 to 2 throws.
     */
    public synchronized Object getValueAt(int rowIndex, int columnIndex)
    {
        if(rowIndex < 0)
        {
            if(nameColumn.size() == 0)
                return null;
            rowIndex = 0;
        }
        if(columnIndex == 0)
            return rowIndex <= nameColumn.size() - 1 ? nameColumn.get(rowIndex) : "";
        if(columnIndex == 1)
            return rowIndex <= valueColumn.size() - 1 ? valueColumn.get(rowIndex) : "";
        if(!_isCompareTable)
        {
            if(columnIndex == 2)
                return rowIndex <= typeColumn.size() - 1 ? typeColumn.get(rowIndex) : "";
        } else
        if(columnIndex == 2)
        {
            return rowIndex <= compareValueColumn.size() - 1 ? compareValueColumn.get(rowIndex) : "";
        }
        throw new IllegalArgumentException((new StringBuilder()).append("Invalid column:").append(columnIndex).toString());
    }

    /**
     * Appends whole columns to the name, value and compare-value columns and leaves the type
     * column untouched.
     */
    public synchronized void addRow(Vector nameCol, Vector valueCol, Vector compareValueCol)
    {
		nameColumn.addAll(nameCol);
		valueColumn.addAll(valueCol);
		compareValueColumn.addAll(compareValueCol);
        delayedFireTableDataChanged();
    }

    /**
     * The first argument, together with oid, becomes the name cell; the second goes to the value
     * column and the fourth to the type column. The compare column is left untouched.
     */
    public synchronized void addRow(String valueValue, String typeValue, OidNode oid, String compareValue)
    {
        nameColumn.add(new NameOidCell(valueValue, oid));
        valueColumn.add(typeValue);
        typeColumn.add(compareValue);
        delayedFireTableDataChanged();
    }

    public void delayedFireTableStructureChanged()
    {
        SwingUtilities.invokeLater(new FireStructureChangedTask(this));
    }

    /**
     * Posts the event instead of firing it, so callers that are off the event thread do not notify
     * table listeners directly.
     */
    public void delayedFireTableDataChanged()
    {
        SwingUtilities.invokeLater(new FireDataChangedTask(this));
    }

    public void clear()
    {
        nameColumn.clear();
        valueColumn.clear();
        compareValueColumn.clear();
        typeColumn.clear();
        delayedFireTableDataChanged();
    }

    public String getColumnName(int column)
    {
        if(column == 0)
            return MibBrowserUtil.getString("Name/OID");
        if(!_isCompareTable)
        {
            switch(column)
            {
            case 1:
                return MibBrowserUtil.getString("Value");

            case 2:
                return MibBrowserUtil.getString("Type");
            }
            return "";
        }
        if(column == 1)
            return MibBrowserUtil.getString(columnNames[0]);
        else
        if(column == 2)
            return MibBrowserUtil.getString(columnNames[1]);
        else
            return "";
    }

    /**
     * Calling this with the current mode does nothing. Switching mode first clears all rows, so no
     * data laid out for the old third column remains, and the structure event then makes views
     * rebuild their headers.
     */
    public void changeColumnCount(boolean _isCompareTable)
    {
        if(this._isCompareTable == _isCompareTable)
        {
            return;
        } else
        {
            clear();
            this._isCompareTable = _isCompareTable;
            delayedFireTableStructureChanged();
            return;
        }
    }

    public static void setColumnNames(String columnNames[])
    {
        ResultTableModel.columnNames = columnNames;
    }
}
