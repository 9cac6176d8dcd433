/*
 * Presents a JDBC result set as a Swing table model, reading and writing a cell by moving the
 * cursor to its row. The string constructors load a driver class, open their own connection and
 * run a query; the other wraps a given result set. All of them end in init, which reads the
 * metadata and the row count. After a sort, a row map turns view rows into cursor rows before each
 * cursor move. Column names start from metadata labels, then an index override, then a name map.
 */
package com.valnedor;

import com.valnedor.util.IntHashMap;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.swing.event.TableModelEvent;

import com.valnedor.util.UiUtils;

public class ResultSetTableModel extends VectorTableModel
{

    public ResultSetTableModel(String s, String s1, String s2)
        throws ClassNotFoundException, SQLException
    {
        _rowMap = null;
        Class.forName(s);
        _connection = DriverManager.getConnection(s1);
        _connection.setAutoCommit(true);
        if(_connection == null)
            throw new IllegalStateException("Connection already closed.");
        else
            init(_connection.createStatement(1004, 1007).executeQuery(s2));
    }

    public ResultSetTableModel(String s, String s1, String s2, String s3, String s4)
        throws ClassNotFoundException, SQLException
    {
        _rowMap = null;
        Class.forName(s);
        _connection = DriverManager.getConnection(s1, s2, s3);
        if(_connection == null)
            throw new IllegalStateException("Connection already closed.");
        else
            init(_connection.createStatement(1004, 1007).executeQuery(s4));
    }

    public ResultSetTableModel(ResultSet resultset)
        throws SQLException
    {
        _rowMap = null;
        init(resultset);
    }

    /**
     * The row count is the number of the last row. On an empty result set last() finds no row,
     * getRow() gives 0, and the model has no rows. The cursor position left here does not matter,
     * since every cell access moves the cursor with absolute().
     */
    private void init(ResultSet resultset)
        throws SQLException
    {
        _resultset = resultset;
        _metaData = _resultset.getMetaData();
        _columnCount = _metaData.getColumnCount();
        _resultset.last();
        _rowCount = _resultset.getRow();
    }

    /**
     * Errors while closing are swallowed. The connection field is cleared so a second call skips
     * it. The statement is reached through the result set, so it is closed even when the result
     * set was passed in.
     */
    public void close()
    {
        try
        {
            if(_connection != null)
                _connection.close();
        }
        catch(Exception exception) { }
        _connection = null;
        try
        {
            _resultset.getStatement().close();
        }
        catch(SQLException sqlexception) { }
    }

    protected void finalize()
    {
        close();
    }

    public int getColumnCount()
    {
        return _columnCount;
    }

    public int getRowCount()
    {
        return _rowCount;
    }

    /**
     * Model columns count from zero and JDBC columns from one. An index override is applied before
     * the name map, so setColumnName(0, "Id") followed by the map {"Id": "Identifier"} shows
     * "Identifier".
     */
    public String getColumnName(int i)
    {
        try
        {
            String s = _metaData.getColumnLabel(i + 1);
            if(_columnNameMap1 != null)
            {
                String s1 = (String)_columnNameMap1.get(i);
                if(s1 != null)
                    s = s1;
            }
            if(_columnNameMap2 != null)
            {
                String s2 = (String)_columnNameMap2.get(s);
                if(s2 != null)
                    s = s2;
            }
            return s;
        }
        catch(SQLException sqlexception)
        {
            return sqlexception.toString();
        }
    }

    public void setColumnName(int i, String s)
    {
        if(_columnNameMap1 == null)
            _columnNameMap1 = new IntHashMap();
        _columnNameMap1.put(i, s);
    }

    public void setColumnNameMap(Map map)
    {
        _columnNameMap2 = map;
    }

    /**
     * Maps the JDBC type code from the metadata to a Java class for renderers and editors. Codes
     * not listed here, and metadata errors, fall back to the superclass.
     */
    public Class getColumnClass(int i)
    {
        int j;
        ResultSetMetaData resultsetmetadata;
        try
        {
            resultsetmetadata = _resultset.getMetaData();
            if(resultsetmetadata == null)
                return null;
            j = resultsetmetadata.getColumnType(i + 1);
        }
        catch(SQLException sqlexception)
        {
            sqlexception.printStackTrace();
            return super.getColumnClass(i);
        }
        switch(j)
        {
        case 3:
            return java.math.BigDecimal.class;

        case 5:
            return Short.class;

        case 4:
            return Integer.class;

        case -5: 
            return Long.class;

        case 7:
            return Float.class;

        case 6:
            return Float.class;

        case 8:
            return Double.class;

        case 2:
            return Number.class;

        case -4: 
        case -3: 
        case -2: 
            return byte[].class;

        case 91:
            return java.sql.Date.class;

        case 92:
            return java.sql.Time.class;

        case 93:
            return java.sql.Timestamp.class;

        case -1: 
        case 1:
        case 12:
            return String.class;

        case -7: 
            return Boolean.class;

        case 1111: 
            return java.lang.Object.class;

        case -6: 
            return Byte.class;

        case 2000: 
            return java.lang.Object.class;

        case 2002: 
            return java.sql.Struct.class;

        case 2004: 
            return java.sql.Blob.class;

        case 2005: 
            return java.sql.Clob.class;

        case 2006: 
            return java.sql.Ref.class;
        }
        return super.getColumnClass(i);
    }

    /**
     * With the row map {2, 0, 1}, view row 0 reads result set row 2, which absolute() reaches as
     * position 3.
     */
    public Object getValueAt(int i, int j)
    {
        if(_rowMap != null)
            i = _rowMap[i];
        return getResultSetValueAt(i, j);
    }

    /**
     * A failed read becomes the exception text shown in the cell, so a broken cursor never throws
     * into the table.
     */
    private Object getResultSetValueAt(int i, int j)
    {
        try
        {
            _resultset.absolute(i + 1);
            Object obj = _resultset.getObject(j + 1);
            if(obj == null)
                return null;
            else
                return obj;
        }
        catch(SQLException sqlexception)
        {
            return sqlexception.toString();
        }
    }

    public void setValueAt(Object obj, int i, int j)
    {
        if(_rowMap != null)
            i = _rowMap[i];
        setResultSetValueAt(obj, i, j);
    }

    private void setResultSetValueAt(Object obj, int i, int j)
    {
        try
        {
            // absolute() returns false for a row outside the result, and then nothing is written
            // and no event is fired.
            if(!_resultset.absolute(i + 1))
                return;
            _resultset.updateObject(j + 1, obj);
            _resultset.updateRow();
        }
        catch(SQLException sqlexception)
        {
            sqlexception.printStackTrace();
            return;
        }
        fireTableChanged(new TableModelEvent(this, i, i, j));
    }

    // Builds _rowMap so that view row k maps to the result set row holding the k-th sorted value
    public void setSortByColumn(int i, boolean flag)
    {
        int j = getRowCount();
        Object aobj[] = new Object[j];
        Object aobj1[] = new Object[j];
        // Values are read directly from the cursor, ignoring any current row map, so every sort
        // starts again from the result set order.
        for(int l = 0; l < j; l++)
        {
            aobj[l] = getResultSetValueAt(l, i);
            aobj1[l] = aobj[l];
        }

        Arrays.sort(aobj1, UiUtils.COMPARATOR);
        // The map is allocated only once; the row count is fixed by init, so its size stays valid.
        if(_rowMap == null)
            _rowMap = new int[j];
        int prev = -1;
        for(int k = 0; k < j; k++)
        {
            int i1;
            // Equal values are matched by scanning on from the previous match, so duplicates land
            // on distinct rows in cursor order. For the values [b, a, b], the sorted list is [a,
            // b, b], and k=0 finds 1, k=1 finds 0, and k=2 scans from 1 and finds 2. Ascending
            // gives {1, 0, 2}; descending fills from the end and gives {2, 0, 1}.
            if(k > 0 && UiUtils.COMPARATOR.compare(aobj1[k], aobj1[k - 1]) == 0)
            {
                for(i1 = prev + 1; UiUtils.COMPARATOR.compare(aobj1[k], aobj[i1]) != 0; i1++);
            }
            else
            {
                // Every sorted value was copied from aobj, so the search finds it and never
                // returns -1 here.
                i1 = search(aobj, aobj1[k], UiUtils.COMPARATOR);
            }
            prev = i1;
            if(flag)
                _rowMap[k] = i1;
            else
                _rowMap[j - k - 1] = i1;
        }

        _isAscending = flag;
        _column = i;
    }

    /**
     * Linear scan that returns the first index the comparator calls equal, or -1 if none is equal.
     */
    private static int search(Object aobj[], Object obj, Comparator comparator)
    {
        for(int i = 0; i < aobj.length; i++)
            if(comparator.compare(obj, aobj[i]) == 0)
                return i;

        return -1;
    }

    ResultSet _resultset;
    ResultSetMetaData _metaData;
    int _columnCount;
    int _rowCount;
    /**
     * Null until the first sort; after that, index k is a view row and the value is a zero-based
     * cursor row.
     */
    int _rowMap[];
    /**
     * Per-column name overrides, created on the first setColumnName.
     */
    IntHashMap _columnNameMap1;
    Map _columnNameMap2;
    /**
     * Opened by the string constructors; null when a result set was passed in, and after close.
     */
    Connection _connection;
}
