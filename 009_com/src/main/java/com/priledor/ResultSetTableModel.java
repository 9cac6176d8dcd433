/*
 * Presents a JDBC query result as a Swing table model. The constructors either open a connection
 * and run the query on a scrollable, read-only statement, or wrap a result set they are given;
 * init then records the column and row counts. Cell reads and writes move the cursor by absolute
 * position, and once a sort has built _rowMap they first translate each view row through it.
 * Column headers come from the result set labels and can be overridden by column index or by
 * label. close releases the connection and the result set's statement.
 */
package com.priledor;

import com.dralafen.IntHashMap;
import com.dralafen.SwingHelper;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.swing.event.TableModelEvent;

public class ResultSetTableModel extends BaseTableModel
{
  ResultSet _resultset;
  ResultSetMetaData _metaData;
  int       _columnCount;
  int       _rowCount;
  /**
   * Stays null until the first sort; afterwards it maps each view row to a zero-based result set
   * row.
   */
  int[]     _rowMap      = null;
  /**
   * These alternative header names are keyed by zero-based column index and take precedence over
   * _columnNameMap2.
   */
  IntHashMap _columnNameMap1;
  /**
   * These alternative header names are keyed by the original column label and are consulted only
   * while _columnNameMap1 is null.
   */
  Map        _columnNameMap2;
  /**
   * Stays null when the model wraps a given result set, and is set to null by close.
   */
  Connection _connection;

  // ---------------------------------------------------------------------------
  public ResultSetTableModel(String driver, String url,
                             String query) throws ClassNotFoundException, SQLException
  {
    // load the JDBC driver
    Class.forName(driver);

    // create connection

      _connection = DriverManager.getConnection(url);
  
    _connection.setAutoCommit(true);
    if (_connection == null)
      throw new IllegalStateException("Connection already closed.");
    //   Create a resultset and model out of it

      Statement s = _connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet result = s.executeQuery(query);
      init(result);
  }

  public ResultSetTableModel(String driver, String url, String user, String password,
                             String query) throws ClassNotFoundException, SQLException
  {
    // load the JDBC driver
    Class.forName(driver);

    // create connection
    
      _connection = DriverManager.getConnection(url, user, password);
    if (_connection == null)
      throw new IllegalStateException("Connection already closed.");

    // Create a resultset and model out of it
    
      Statement s = _connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet result = s.executeQuery(query);
      init(result);
  }

  public ResultSetTableModel(ResultSet result) throws SQLException
  {
    init(result);
  }

  /**
   * Computes the row count by moving to the last row and reading its 1-based number. For 25 rows,
   * getRow() returns 25. For an empty result, there is no current row and getRow() returns 0. The
   * row count is fixed here and is not refreshed.
   */
  private void init(ResultSet resultset) throws SQLException
  {
    _resultset     = resultset;
    _metaData      = _resultset.getMetaData();
    _columnCount   = _metaData.getColumnCount();

    // Move resultset to last row and find out the row count
    _resultset.last();
    _rowCount = _resultset.getRow();
  }
  
  public void close(){
      // Exceptions from closing the connection are swallowed, and the field is cleared afterwards,
      // so a second close skips the connection.
      try {
          if (_connection != null)
              _connection.close();
      }
      catch (Exception ex) {
      }
      _connection = null;
      try {
          // This also closes the statement of a result set passed in by the caller.
          Statement s = _resultset.getStatement();
          s.close();
      }
      catch (SQLException ex) {}
  }
  
  protected void finalize(){
      close();
  }
  
  // ---------------------------------------------------------------------------
  public int getColumnCount()
  {
    return _columnCount;
  }

  // ---------------------------------------------------------------------------
  public int getRowCount()
  {
    return _rowCount;
  }

  // ---------------------------------------------------------------------------
  public String getColumnName(int column)
  {
    try
    {
      // use an alternative name if one was set
      String name = _metaData.getColumnLabel(column+1);
      // If any index-based name has been set, the label map is not looked at, even for columns
      // that have no index entry.
      if (_columnNameMap1 != null) {
          String altName = (String)_columnNameMap1.get(column);
          if (altName != null)
              name = altName;
      }
        else if (_columnNameMap2 != null) {
            String altName = (String)_columnNameMap2.get(name);
            if (altName != null)
                name = altName;
        }
        return name;
    }
    catch (SQLException e)
    {
      // On a metadata error, the exception text becomes the header.
      return e.toString();
    }
  }

  public void setColumnName(int iColumn, String sName) {
      if (_columnNameMap1 == null) _columnNameMap1 = new IntHashMap();
      _columnNameMap1.put(iColumn, sName);
  }

  public void setColumnNameMap(Map columnNameMap2) {
      _columnNameMap2 = columnNameMap2;
  }

  // ---------------------------------------------------------------------------
    @Override
  public Class getColumnClass(int column)
  {
    try
    {
      // query sql type for this column
      ResultSetMetaData metaData = _resultset.getMetaData();
      if (metaData == null)
        return null;
      int sqlType =
          metaData.getColumnType(column + 1);

      switch (sqlType)
      {
        case Types.BIT:
          return Boolean.class;

        case Types.TINYINT:
          return Byte.class;

        case Types.SMALLINT:
          return Short.class;

        case Types.INTEGER:
          return Integer.class;

        case Types.BIGINT:
          return Long.class;

        // Both REAL and FLOAT map to Float, while DOUBLE gets Double.
        case Types.REAL:
        case Types.FLOAT:
          return Float.class;
          
        case Types.DOUBLE:
          return Double.class;

        // NUMERIC reports the general Number class; DECIMAL reports BigDecimal.
        case Types.NUMERIC:
          return Number.class;

        case Types.DECIMAL:
          return BigDecimal.class;

        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
          return String.class;

        case Types.DATE:
          return Date.class;

        case Types.TIME:
          return Time.class;

        case Types.TIMESTAMP:
          return Timestamp.class;

        case Types.BLOB:
          return Blob.class;

        case Types.CLOB:
          return Clob.class;

        case Types.STRUCT:
          return Struct.class;

        case Types.REF:
          return Ref.class;

        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
          return byte[].class;

        case Types.JAVA_OBJECT:
        case Types.OTHER:
          return Object.class;

        default:
          // Any SQL type not listed falls back to the base model's class.
          return super.getColumnClass(column);
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      return super.getColumnClass(column);
    }
  }

  // ---------------------------------------------------------------------------
  public Object getValueAt(int row, int column)
  {
    return getResultSetValueAt(
        _rowMap == null ? row : _rowMap[row], column);
  }
  
  private Object getResultSetValueAt(int row, int column)
  {
    Object obj = null;

    try
    {
      // The cursor moves on every read, because absolute() is 1-based while rows here are 0-based.
      // On failure, the exception text is returned as the cell value.
      _resultset.absolute(row + 1);
      obj = _resultset.getObject(column + 1);
    }
    catch (SQLException e)
    {
      return e.toString();
    }

    return obj;
  }

  // ---------------------------------------------------------------------------
  public void setValueAt(Object obj, int iRow, int iColumn)
  {
    setResultSetValueAt(obj, _rowMap == null ? iRow : _rowMap[iRow], iColumn);
  }
  
  private void setResultSetValueAt(Object obj, int iRow, int iColumn)
  {
    try
    {
      // If the cursor cannot be positioned, nothing is written and no event fires.
      if  (!_resultset.absolute(iRow + 1))
          return;
      _resultset.updateObject(iColumn + 1, obj);
      _resultset.updateRow();
    }
    catch (SQLException e)
    {
      // A failed update is reported and fires no change event.
      e.printStackTrace();
      return;
    }
    // iRow here is the result set row, which differs from the view row once _rowMap exists.
    fireTableChanged(new TableModelEvent(this, iRow, iRow, iColumn));
  }

  // ---------------------------------------------------------------------------
    @Override
  public void setSortByColumn(int iColumn, boolean bIsAscending)
  {
    // Values are read straight from result set rows, ignoring any existing _rowMap, so each sort
    // starts from the unsorted order.
    int iRowCount = getRowCount();
    Object moValues[] = new Object[iRowCount];
    Object moStrValues[] = new Object[iRowCount];
    boolean mbUsed[] = new boolean[iRowCount];

    for (int i = 0; i < iRowCount; i++)
    {
      moValues[i] = getResultSetValueAt(i, iColumn);
      moStrValues[i] = moValues[i];
    }

    // Only the copy is sorted; moValues keeps result set order so that sorted values can be
    // matched back to their rows.
    Arrays.sort(moStrValues, SwingHelper.COMPARATOR);

    // The map is allocated once and reused, since the row count never changes after init.
    if (_rowMap == null) {
        _rowMap = new int[iRowCount];
    }

    for (int i = 0; i < iRowCount; i++)
    {
      // Maps each sorted value back to its result set row. Example: values [c,a,b] give indexes
      // 1,2,0, so ascending sets _rowMap to [1,2,0] and descending to [0,2,1].
      // Each result set row is taken once, so equal values map to distinct rows.
      int index = -1;
      for (int m = 0; m < iRowCount; m++)
      {
        // This is a quadratic scan: each sorted value takes the first unused row that compares
        // equal under the same comparator.
        if (!mbUsed[m] && SwingHelper.COMPARATOR.compare(moStrValues[i], moValues[m]) == 0)
        {
          index = m;
          break;
        }
      }
      if (index >= 0)
        mbUsed[index] = true;

      if (bIsAscending)
      {
        _rowMap[i] = index;
      }
      else
      {
        _rowMap[iRowCount - i - 1] = index;
      }
    }
    // The sort state is stored in fields inherited from BaseTableModel.
    _isAscending = bIsAscending;
    _column = iColumn;
  }
  
  // ---------------------------------------------------------------------------
  // search for a given value in an array
  // return -1 if not found
  // ---------------------------------------------------------------------------
  private static int search(Object moValues[],
                            Object moSearchedValue,
                            Comparator cmp)
  {
    // This is a linear scan that returns the first index comparing equal under cmp.
    for (int m = 0; m < moValues.length; m++)
    {
      int comp = cmp.compare(moSearchedValue, moValues[m]);
      if (comp == 0)
      {
        return m;
      }
    }
    return -1;
  }
}
