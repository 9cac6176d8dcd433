package com.valnedor;

import com.app.util.IntMap;
import com.valnedor.util.UiUtils;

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

/**
 * A table model backed by a scrollable JDBC ResultSet. Rows are read on
 * demand from the result set and can be sorted on a single column through a
 * row index map.
 */
public class ResultSetTableModel extends BaseTableModel {
  /**
   * Scrollable result set that backs the model, with its cursor moved by every read.
   */
  ResultSet _resultset;
  ResultSetMetaData _metaData;
  int _columnCount;
  int _rowCount;
  /**
   * Maps a view row to a result set row; null means rows show in result set order.
   */
  int[] _rowMap = null;

  IntMap _columnNameMap1;
  Map _columnNameMap2;

  Connection _connection;

  /**
   * <DT> <br>
   * Construct this class by providing a JDBC driver name(eg
   * sun.jdbc.odbc.JdbcOdbcDriver), a jdbc URL pointing to the database (eg.
   * jdbc:odbc:TableName), and a SQL query string for the datasource.
   * <DL>
   *
   * @param theDriver is driver name
   * @param theURL is driver specific URL
   * @param theSQL is the SQL query string for the datasource
   *
   * @exception ClassNotFoundException thrown when a class is not found
   * @exception SQLException thrown when a sql error occurs
   */
  public ResultSetTableModel(String theDriver, String theURL, String theSQL)
          throws ClassNotFoundException, SQLException {
    // Register the JDBC driver.
    Class.forName(theDriver);
    _connection = DriverManager.getConnection(theURL);
    _connection.setAutoCommit(true);
    if (_connection == null) {
      throw new IllegalStateException("Connection already closed.");
    }

    // Scroll-insensitive so init can jump to the last row and each cell read can position with
    // absolute().
    Statement statement =
            _connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
    ResultSet resultSet = statement.executeQuery(theSQL);
    init(resultSet);
  }

  /**
   * <DT> <br>
   * Construct this class by providing a JDBC driver name(eg
   * sun.jdbc.odbc.JdbcOdbcDriver), a jdbc URL pointing to the database (eg.
   * jdbc:odbc:TableName), the login credentials and a SQL query string for
   * the datasource.
   * <DL>
   *
   * @param theDriver is driver name
   * @param theURL is driver specific URL
   * @param theUser is the database user
   * @param thePassword is the database user's password
   * @param theSQL is the SQL query string for the datasource
   *
   * @exception ClassNotFoundException thrown when a class is not found
   * @exception SQLException thrown when a sql error occurs
   */
  public ResultSetTableModel(String theDriver, String theURL, String theUser,
                             String thePassword, String theSQL)
          throws ClassNotFoundException, SQLException {
    // Register the JDBC driver.
    Class.forName(theDriver);
    _connection = DriverManager.getConnection(theURL, theUser, thePassword);
    if (_connection == null) {
      throw new IllegalStateException("Connection already closed.");
    }

    Statement statement =
            _connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
    ResultSet resultSet = statement.executeQuery(theSQL);
    init(resultSet);
  }

  /**
   * <DT> <br>
   * Construct this class from an existing scrollable ResultSet.
   * <DL>
   *
   * @param theResultSet is the SQL ResultSet
   * @exception SQLException thrown when a sql error occurs
   */
  public ResultSetTableModel(ResultSet theResultSet) throws SQLException {
    init(theResultSet);
  }

  /**
   * Row count comes from moving to the last row, so the result set must be scrollable. On an empty
   * result set getRow() returns 0, which gives a row count of 0.
   */
  private void init(ResultSet theResultSet) throws SQLException {
    _resultset = theResultSet;
    _metaData = _resultset.getMetaData();
    _columnCount = _metaData.getColumnCount();
    _resultset.last();
    _rowCount = _resultset.getRow();
  }

  /**
   * Failures are ignored so that close can run more than once, including from finalize. The
   * connection is only closed when this model opened it.
   */
  public void close() {
    try {
      if (_connection != null) {
        _connection.close();
      }
    } catch (Exception ex) {
    }
    ;
    _connection = null;
    try {
      _resultset.getStatement().close();
    } catch (SQLException e) {
    }
    ;
  }

  @Override
  protected void finalize() {
    close();
  }

  /**
   * Internal method required by the abstract model that returns the number of
   * columns for this TableData
   *
   * @return The column count
   */
  @Override
  public int getColumnCount() {
    return _columnCount;
  }

  /**
   * Internal method required by the abstract model that returns the number of
   * rows for this TableData
   *
   * @return The row count
   */
  @Override
  public int getRowCount() {
    return _rowCount;
  }

  @Override
  public String getColumnName(int column) {
    String columnName;
    try {
      // JDBC columns are 1-based, while the table model uses 0-based indexes.
      columnName = _metaData.getColumnLabel(column + 1);
      // names set per column index take precedence over the name map
      if (_columnNameMap1 != null) {
        String tempColumnName = (String) _columnNameMap1.get(column);
        if (tempColumnName != null) {
          columnName = tempColumnName;
        }
      } else if (_columnNameMap2 != null) {
        String tempColumnName = (String) _columnNameMap2.get(columnName);
        if (tempColumnName != null) {
          columnName = tempColumnName;
        }
      }
    } catch (SQLException ex) {
      // The exception text becomes the header rather than propagating.
      columnName = ex.toString();
    }
    return columnName;
  }

  /**
   * thiscolumn is the 0-based model index that getColumnName looks up.
   */
  public void setColumnName(int thiscolumn, String name) {
    if (_columnNameMap1 == null) {
      _columnNameMap1 = new IntMap();
    }
    _columnNameMap1.put(thiscolumn, name);
  }

  /**
   * Keys are the column labels reported by the result set metadata.
   */
  public void setColumnNameMap(Map xlate) {
    _columnNameMap2 = xlate;
  }

  /**
   * Internal method required by the abstract model that returns the class for
   * a column
   *
   * @param theColumn The column number
   * @return The Class for the column
   */
  @Override
  public Class getColumnClass(int theColumn) {
    // Maps the SQL type to a Java class. Unlisted types fall back to the base class, and null
    // metadata yields null.
    Class columnClass;

    try {
      ResultSetMetaData resultSetMetaData = _resultset.getMetaData();
      if (resultSetMetaData != null) {
        int columnDataType =
                resultSetMetaData.getColumnType(theColumn + 1);
        switch (columnDataType) {
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
            columnClass = String.class;
            break;

          case Types.BIT:
            columnClass = Boolean.class;
            break;

          case Types.TINYINT:
            columnClass = Byte.class;
            break;

          case Types.SMALLINT:
            columnClass = Short.class;
            break;

          case Types.INTEGER:
            columnClass = Integer.class;
            break;

          case Types.BIGINT:
            columnClass = Long.class;
            break;

          case Types.FLOAT:
          case Types.REAL:
            columnClass = Float.class;
            break;

          case Types.DOUBLE:
            columnClass = Double.class;
            break;

          case Types.NUMERIC:
            columnClass = Number.class;
            break;

          case Types.DECIMAL:
            columnClass = BigDecimal.class;
            break;

          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:
            columnClass = byte[].class;
            break;

          case Types.DATE:
            columnClass = Date.class;
            break;

          case Types.TIME:
            columnClass = Time.class;
            break;

          case Types.TIMESTAMP:
            columnClass = Timestamp.class;
            break;

          case Types.BLOB:
            columnClass = Blob.class;
            break;

          case Types.CLOB:
            columnClass = Clob.class;
            break;

          case Types.REF:
            columnClass = Ref.class;
            break;

          case Types.STRUCT:
            columnClass = Struct.class;
            break;

          case Types.OTHER:
          case Types.JAVA_OBJECT:
            columnClass = Object.class;
            break;

          default:
            columnClass = super.getColumnClass(theColumn);
            break;
        }
      } else {
        columnClass = null;
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      columnClass = super.getColumnClass(theColumn);
    }

    return columnClass;
  }

  /**
   * Internal method required by the abstract model that returns the object at
   * a row column position
   *
   * @param theRow is the row number
   * @param theColumn is the column number
   * @return the object found at (theRow, theColumn) position
   */
  @Override
  public Object getValueAt(int theRow, int theColumn) {
    if (_rowMap != null) {
      // View rows are translated through the sort map before reading.
      theRow = _rowMap[theRow];
    }
    return getResultSetValueAt(theRow, theColumn);
  }

  /**
   * Every read repositions the shared cursor, and an SQLException is returned as the cell value in
   * text form.
   */
  private Object getResultSetValueAt(int theRow, int theColumn) {
    Object result;
    try {
      _resultset.absolute(theRow + 1);
      result = _resultset.getObject(theColumn + 1);
      if (result == null) {
        result = null;
      }
    } catch (SQLException ex) {
      result = ex.toString();
    }
    return result;
  }

  /**
   * Method is required to set the value in the cell and update the underlying
   * result set.
   *
   * @param theValue is the object found at (theRow, theColumn) position
   * @param theRow is the row number
   * @param theColumn is the column number
   */
  @Override
  public void setValueAt(Object theValue, int theRow, int theColumn) {
    if (_rowMap != null) {
      theRow = _rowMap[theRow];
    }
    setResultSetValueAt(theValue, theRow, theColumn);
  }

  private void setResultSetValueAt(Object theValue, int theRow, int theColumn) {
    try {
      // absolute() returns false for a row out of range. Nothing is updated and no event is fired.
      if (!_resultset.absolute(theRow + 1)) {
        return;
      }
      _resultset.updateObject(theColumn + 1, theValue);
      _resultset.updateRow();
    } catch (SQLException ex) {
      // A failed update is reported and fires no change event.
      ex.printStackTrace();
      return;
    }
    fireTableChanged(new TableModelEvent(this, theRow, theRow, theColumn));
  }

  /**
   * Internal method required by the abstract model that will sort this
   * table model on the contents of a single column.
   *
   * @param theColumn is the column number to sort on
   * @param theAscending is boolean true is sorted in ascending order
   */
  @Override
  public void setSortByColumn(int theColumn, boolean theAscending) {
    // Values are read by raw result set row, not through _rowMap, so each sort starts from the
    // result set order. For example, values [c, a, b] sort to [a, b, c]. Ascending gives map [1,
    // 2, 0]; descending fills from the end and gives [0, 2, 1].
    int rowCount = getRowCount();
    Object[] colValues = new Object[rowCount];
    Object[] sortedColumn = new Object[rowCount];
    for (int i = 0; i < rowCount; i++) {
      colValues[i] = getResultSetValueAt(i, theColumn);
      sortedColumn[i] = colValues[i];
    }
    Arrays.sort(sortedColumn, UiUtils.COMPARATOR);

    // The row count is fixed after init, so a map allocated once stays the right size.
    if (_rowMap == null) {
      _rowMap = new int[rowCount];
    }

    int prev = -1;
    for (int i = 0; i < rowCount; i++) {
      int idx;
      // A repeated value takes the next equal row after the one its previous copy took.
      if (i > 0 && UiUtils.COMPARATOR.compare(sortedColumn[i], sortedColumn[i - 1]) == 0) {
        for (idx = prev + 1; UiUtils.COMPARATOR.compare(sortedColumn[i], colValues[idx]) != 0; idx++);
      } else {
        idx = search(colValues, sortedColumn[i], UiUtils.COMPARATOR);
      }
      prev = idx;
      if (theAscending) {
        _rowMap[i] = idx;
      } else {
        _rowMap[rowCount - i - 1] = idx;
      }
    }

    _isAscending = theAscending;
    _column = theColumn;
  }

  /**
   * Linear scan that returns the first index the comparator reports as equal, or -1. This makes a
   * sort quadratic in the row count.
   */
  private static int search(Object[] array, Object key, Comparator c) {
    for (int j = 0; j < array.length; j++) {
      int value = c.compare(key, array[j]);
      if (value == 0) {
        return j;
      }
    }
    return -1;
  }
}
