package com.belvario;

import com.belvario.util.IntMap;
import com.belvario.util.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.swing.event.TableModelEvent;

/**
 * A TableModel which displays values in a ResultSet.
 */
public class ResultSetTableModel extends DefaultSortableTableModel {
	ResultSet _resultset;
	ResultSetMetaData _metaData;
	int _columnCount;
	int _rowCount;
	int[] _rowMap = null;
	IntMap _columnNameMap1;
	Map _columnNameMap2;
	Connection _connection;

	/**
	 * Use this constructor if you want this class to open the connection
	 * to the database.
	 */
	public ResultSetTableModel(String driverClassName,
		String url, String query) throws ClassNotFoundException, SQLException {

		Class. forName(driverClassName);
		_connection = DriverManager.getConnection(url);
		_connection.setAutoCommit(true);

		if (_connection == null)
			throw new IllegalStateException("Connection already closed.");

		// A scroll-insensitive cursor is needed for last() in init and absolute() in
		// getResultSetValueAt.
		Statement statement = _connection.createStatement (
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet resultset = statement.executeQuery(query);
		init(resultset);
	}

	public ResultSetTableModel(String driverClassName,
		String url, String username, String password, String query)
		throws ClassNotFoundException, SQLException {

		Class. forName(driverClassName);
		_connection = DriverManager.getConnection(url, username, password);

		if (_connection == null)
			throw new IllegalStateException("Connection already closed.");

		Statement statement = _connection.createStatement (
			ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet resultset = statement.executeQuery(query);
		init(resultset);
	}

	public ResultSetTableModel(ResultSet resultset) throws SQLException {
		init(resultset);
	}

	/**
	 * last() then getRow() gives the row count, which needs a scrollable ResultSet. For an empty
	 * set the count is 0. The cursor is left on the last row, which is harmless because every read
	 * positions itself with absolute().
	 */
	private void init(ResultSet resultset) throws SQLException {
		_resultset = resultset;
		_metaData = _resultset.getMetaData();
		_columnCount = _metaData.getColumnCount();

		// Determine the number of rows in the ResultSet
		// And save this number.  It is needed for getRowCount.
		_resultset.last();
		_rowCount = _resultset.getRow();
	}


	/**
	 * Both closes ignore errors. _connection is null when built from a ResultSet, so only the
	 * statement is closed then.
	 */
	public void close() {
		try {
			if (_connection != null)
				_connection.close();
		} catch (Exception e) {}
		_connection = null;

		// This should close the Resultset too
		try {
			_resultset.getStatement().close();
		} catch (SQLException e){}
	}

	protected void finalize() {
		// Make sure database resources are closed
		close();
	}

	//
	// TableModel methods
	//
	public int getColumnCount() {
		return _columnCount;
	}

	public int getRowCount() {
		return _rowCount;
	}

	public String getColumnName(int column) {
		// The label is fetched from the metadata on every call; a mapped
		// name, if set, takes its place.
		try {
			String columnName = _metaData.getColumnLabel(column+1);

			// Once any column has been renamed by index, the name map is never consulted.
			if (_columnNameMap1 != null) {
				String mappedName = (String)_columnNameMap1.get(column);

				if (mappedName != null)
					columnName = mappedName;

			} else if (_columnNameMap2 != null) {
				String mappedName = (String)_columnNameMap2.get(columnName);

				if (mappedName != null)
					columnName = mappedName;
			}

			return columnName;

		} catch (SQLException e)  {
			return e.toString();
		}
	}

	public void setColumnName(int column, String columnName) {
		if (_columnNameMap1 == null)
			_columnNameMap1 = new IntMap();

		_columnNameMap1.put(column, columnName);
	}

	public void setColumnNameMap(Map map) {
		_columnNameMap2 = map;
	}

	public Class getColumnClass(int column) {
		int columnType;

		try {
			ResultSetMetaData meta = _resultset.getMetaData ();

			if (meta == null)
				return null;

			columnType = meta.getColumnType(column+1);
		} catch (SQLException e) {
			e.printStackTrace();
			return super.getColumnClass(column);
		}

		switch (columnType) {
			case Types.INTEGER: return java.lang.Integer.class;
			case Types.BIGINT: return java.lang.Long.class;
			case Types.SMALLINT: return java.lang.Short.class;
			case Types.DECIMAL: return java.math.BigDecimal.class;

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				return java.lang.String.class;

			case Types.BIT: return java.lang.Boolean.class;

			case Types.DOUBLE: return java.lang.Double.class;

			case Types.FLOAT:
			case Types.REAL: return java.lang.Float.class;

			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return byte[].class;

			case Types.DATE: return java.sql.Date.class;
			case Types.TIME: return java.sql.Time.class;
			case Types.TIMESTAMP: return java.sql.Timestamp.class;
			case Types.TINYINT: return java.lang.Byte.class;
			case Types.STRUCT: return java.sql.Struct.class;
			case Types.REF: return java.sql.Ref.class;
			case Types.BLOB: return java.sql.Blob.class;
			case Types.CLOB: return java.sql.Clob.class;
			case Types.NUMERIC: return java.lang.Number.class;
			case Types.OTHER: return java.lang.Object.class;
			case Types.JAVA_OBJECT: return java.lang.Object.class;

			default: return super.getColumnClass(column);
		}
	}

	/**
	 * _rowMap turns a view row into a ResultSet row. Null means unsorted order.
	 */
	public Object getValueAt(int row, int column) {
		if (_rowMap != null)
			row = _rowMap[row];

		return getResultSetValueAt(row, column);
	}

	private Object getResultSetValueAt(int row, int column) {
		try {
			// Model indices are 0-based while JDBC rows and columns start at 1.
			_resultset.absolute(row+1);
			Object value = _resultset.getObject(column+1);
			if (value != null) {
				return value;
			} else {
				return null;
			}
		} catch (SQLException e)  {
			// A read error is shown as the exception text in the cell.
			return e.toString();
		}
	}

	public void setValueAt(Object value, int row, int column) {
		if (_rowMap != null)
			row = _rowMap[row];

		setResultSetValueAt(value, row, column);
	}

	private void setResultSetValueAt(Object value, int row, int column) {
		try {
			// A row outside the ResultSet returns without firing an event. A failed update is
			// reported and also returns without firing an event.
			if (!_resultset.absolute(row+1))
				return;

			_resultset.updateObject(column+1, value);
			_resultset.updateRow();
		} catch (SQLException e)  {
			e.printStackTrace();
			return;
		}

		fireTableChanged (new TableModelEvent(this, row, row, column));
	}

	//
	// DefaultSortableTableModel methods
	//
	public void setSortByColumn(int column, boolean isAscending) {
		int rowCount = getRowCount();
		Object[] unsortedValues = new Object[rowCount];
		Object[] values = new Object[rowCount];
		boolean[] used = new boolean[rowCount];

		for (int i = 0; i < rowCount; ++i) {
			unsortedValues[i] = values[i] = getResultSetValueAt(i, column);
		}

		Arrays.sort(values, Util.COMPARATOR);

		if (_rowMap == null)
			_rowMap = new int[rowCount];

		for (int i = 0; i < rowCount; ++i) {
			int rowIndex = search(unsortedValues, values[i], Util.COMPARATOR, used);

			if (isAscending) {
				_rowMap[i] = rowIndex;
			} else {
				_rowMap[rowCount-i-1] = rowIndex;
			}
		}

		_isAscending = isAscending;
		_column = column;
	}

	/**
	 * Search an array for an equal value not yet taken. This linear search
	 * method performs equality checking by calling the compare() method.
	 *
	 * @param a the array to search
	 * @param key the value to be found
	 * @param c the way to compare
	 * @param used marks indices already returned; the found index is marked
	 * @return the index of key in the array or -1 if not found.
	 */
	private static int search(final Object[] a, final Object key, final Comparator c, final boolean[] used) {
		for (int i=0; i<a.length; i++)
			if (!used[i] && c.compare(key, a[i]) == 0) {
				used[i] = true;
				return i;
			}
		return -1;
	}
}
