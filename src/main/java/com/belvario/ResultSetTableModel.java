/*
 * Shows the rows of a scrollable JDBC result set as a sortable Swing table model. It either opens
 * its own connection from a driver class name and URL or wraps a result set it is given. Row and
 * column counts are read once when loading. Each cell read or write moves the shared cursor with
 * absolute() and turns zero-based table indexes into one-based JDBC positions. Sorting fills
 * sortedRows, a map from view rows to result-set rows that getValueAt and setValueAt apply first.
 * Column names come from result-set labels with optional overrides, and column classes come from
 * the SQL type.
 */
package com.belvario;

import com.belvario.util.SwingSupport;
import com.belvario.util.IntHashMap;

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
 * A table model backed by a scrollable {@code java.sql.ResultSet}.
 */
public class ResultSetTableModel extends SortableTableModel {

	/**
	 * One cursor serves every read and write, so its position is wherever the last access left it.
	 */
	ResultSet resultSet;
	ResultSetMetaData metaData;
	/**
	 * Both counts are captured in loadResultSet and not refreshed afterwards.
	 */
	int columnCount;
	int rowCount;
	/**
	 * Null until the first sort; entry v is the zero-based result-set row shown at view row v.
	 */
	int[] sortedRows = null;
	/**
	 * Header overrides by column index, created on the first setColumnName call.
	 */
	IntHashMap headerNames;
	/**
	 * Maps a column's resolved name to the display name used for it.
	 */
	Map columnLabels;

	/**
	 * caution this connection object connected to the db is cached.
	 * be sure to call the {@code close2} method on this
	 * when you are done with this call.
	 */
	Connection connection;

	// cached column classes
	static Class booleanClass;
	static Class byteClass;
	static Class shortClass;
	static Class integerClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class numberClass;
	static Class bigDecimalClass;
	static Class stringClass;
	static Class sqlDateClass;
	static Class sqlTimeClass;
	static Class timestampClass;
	static Class byteArrayClass;
	static Class objectClass;
	static Class clobClass;
	static Class blobClass;
	static Class refClass;
	static Class structClass;

	/**
	 * Class.forName loads the named driver class so a driver that registers itself with
	 * DriverManager on loading is available to getConnection.
	 */
	public ResultSetTableModel(String className, String dataBaseUrl, String sql)
			throws java.lang.ClassNotFoundException, SQLException {

		Class.forName(className);
		connection = DriverManager.getConnection(dataBaseUrl);
		connection.setAutoCommit(true);
		if (connection == null) {
			throw new IllegalStateException("Connection already closed.");
		}
		// A scrollable statement is needed because loadResultSet calls last() and each cell access
		// calls absolute().
		Statement statement = connection.createStatement(
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = statement.executeQuery(sql);
		loadResultSet(rs);
	}

	/**
	 * Same as above with user and password; this path leaves the connection's auto-commit setting
	 * unchanged.
	 */
	public ResultSetTableModel(String className, String dataBaseUrl,
			String user, String password, String statement)
			throws ClassNotFoundException, SQLException {

		Class.forName(className);
		connection = DriverManager
				.getConnection(dataBaseUrl, user, password);
		if (connection == null) {
			throw new IllegalStateException("Connection already closed.");
		}
		Statement stmt = connection.createStatement(
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = stmt.executeQuery(statement);
		loadResultSet(rs);
	}

	/**
	 * The result set must be scrollable; connection stays null, so close2 only closes the result
	 * set's statement.
	 */
	public ResultSetTableModel(ResultSet rs) throws SQLException {
		loadResultSet(rs);
	}

	private void loadResultSet(ResultSet rs) throws SQLException {
		resultSet = rs;
		metaData = resultSet.getMetaData();
		columnCount = metaData.getColumnCount();
		// Moving to the last row makes getRow the row count: 25 rows give 25. An empty result
		// leaves no current row, so getRow gives 0.
		resultSet.last();
		rowCount = resultSet.getRow();
	}

	/**
	 * Errors while closing are swallowed. Nulling connection makes a repeated call skip the
	 * connection close, but the statement close is attempted each time.
	 */
	public void close2() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception ignore) {
		}
		connection = null;
		try {
			resultSet.getStatement().close();
		} catch (SQLException ex) {
		}
	}

	protected void finalize() {
		close2();
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * The JDBC label is looked up at column + 1, because table column 0 is JDBC column 1. A
	 * metadata error returns the exception text as the header.
	 */
	public String getColumnName(int column) {
		try {
			String name = metaData.getColumnLabel(column + 1);
			if (headerNames != null) {
				String header = (String) headerNames.get(column);
				if (header != null) {
					name = header;
				}
				// With DecoratedPanel.opaqueFlag false, columnLabels is consulted only while no
				// setColumnName call has created headerNames.
				if (!DecoratedPanel.opaqueFlag) {
					return name;
				}
			}
			if (columnLabels != null) {
				String label = (String) columnLabels.get(name);
				if (label != null) {
					name = label;
				}
			}
			return name;
		} catch (SQLException e) {
			return e.toString();
		}
	}

	public void setColumnName(int columnIndex, String columnName) {
		if (headerNames == null) {
			headerNames = new IntHashMap();
		}
		headerNames.put(columnIndex, columnName);
	}

	public void setColumnLabels(Map labels) {
		columnLabels = labels;
	}

	/**
	 * A null metadata object returns null, and a metadata error returns the superclass default.
	 * Otherwise the SQL type picks the Java class: FLOAT and REAL map to Float, the three
	 * character types to String, NUMERIC to Number and DECIMAL to BigDecimal.
	 */
	public Class getColumnClass(int column) {
		int type;
		try {
			ResultSetMetaData meta = resultSet.getMetaData();
			if (meta == null) {
				return null;
			}
			type = meta.getColumnType(column + 1);
		} catch (SQLException sx) {
			sx.printStackTrace();
			return super.getColumnClass(column);
		}

		// Each class is loaded on first use and kept in a static field, so every instance shares
		// it; any type not listed falls back to the superclass.
		switch (type) {
			case Types.BIT:
				if (booleanClass == null) {
					return (booleanClass = loadClass("java.lang.Boolean"));
				}
				return booleanClass;
			case Types.TINYINT:
				if (byteClass == null) {
					return (byteClass = loadClass("java.lang.Byte"));
				}
				return byteClass;
			case Types.SMALLINT:
				if (shortClass == null) {
					return (shortClass = loadClass("java.lang.Short"));
				}
				return shortClass;
			case Types.INTEGER:
				if (integerClass == null) {
					return (integerClass = loadClass("java.lang.Integer"));
				}
				return integerClass;
			case Types.BIGINT:
				if (longClass == null) {
					return (longClass = loadClass("java.lang.Long"));
				}
				return longClass;
			case Types.FLOAT:
			case Types.REAL:
				if (floatClass == null) {
					return (floatClass = loadClass("java.lang.Float"));
				}
				return floatClass;
			case Types.DOUBLE:
				if (doubleClass == null) {
					return (doubleClass = loadClass("java.lang.Double"));
				}
				return doubleClass;
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				if (stringClass == null) {
					return (stringClass = loadClass("java.lang.String"));
				}
				return stringClass;
			case Types.DATE:
				if (sqlDateClass == null) {
					return (sqlDateClass = loadClass("java.sql.Date"));
				}
				return sqlDateClass;
			case Types.TIME:
				if (sqlTimeClass == null) {
					return (sqlTimeClass = loadClass("java.sql.Time"));
				}
				return sqlTimeClass;
			case Types.TIMESTAMP:
				if (timestampClass == null) {
					return (timestampClass = loadClass("java.sql.Timestamp"));
				}
				return timestampClass;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				if (byteArrayClass == null) {
					// Class.forName takes the array's binary name here, not a source-style type
					// name.
					return (byteArrayClass = loadClass("[B"));
				}
				return byteArrayClass;
			case Types.CLOB:
				if (clobClass == null) {
					return (clobClass = loadClass("java.sql.Clob"));
				}
				return clobClass;
			case Types.BLOB:
				if (blobClass == null) {
					return (blobClass = loadClass("java.sql.Blob"));
				}
				return blobClass;
			case Types.NUMERIC:
				if (numberClass == null) {
					return (numberClass = loadClass("java.lang.Number"));
				}
				return numberClass;
			case Types.DECIMAL:
				if (bigDecimalClass == null) {
					return (bigDecimalClass = loadClass("java.math.BigDecimal"));
				}
				return bigDecimalClass;
			case Types.STRUCT:
				if (structClass == null) {
					return (structClass = loadClass("java.sql.Struct"));
				}
				return structClass;
			case Types.REF:
				if (refClass == null) {
					return (refClass = loadClass("java.sql.Ref"));
				}
				return refClass;
			case Types.OTHER:
			case Types.JAVA_OBJECT:
				if (objectClass == null) {
					return (objectClass = loadClass("java.lang.Object"));
				}
				return objectClass;
		}
		return super.getColumnClass(column);
	}

	/**
	 * For example, with sortedRows [1, 0, 2], view row 0 reads result-set row 1, which is JDBC row
	 * 2.
	 */
	public Object getValueAt(int row, int column) {
		if (sortedRows != null) {
			row = sortedRows[row];
		}
		return getCellValue(row, column);
	}

	/**
	 * A null value is returned as null; a SQL error is returned as its text in place of the cell
	 * value.
	 */
	private Object getCellValue(int row, int column) {
		try {
			resultSet.absolute(row + 1);
			Object value = resultSet.getObject(column + 1);
			if (value != null) {
				return value;
			}
			return null;
		} catch (SQLException sx) {
			return sx.toString();
		}
	}

	/**
	 * The view row is mapped through sortedRows before writing, so a sorted view writes to the
	 * right record.
	 */
	public void setValueAt(Object value, int row, int column) {
		if (sortedRows != null) {
			row = sortedRows[row];
		}
		setCellValue(value, row, column);
	}

	private void setCellValue(Object dataValue, int row, int column) {
		try {
			// absolute returns false for a row outside the result set; the write is then dropped
			// silently and no event fires.
			boolean rowExists = resultSet.absolute(row + 1);
			if (!rowExists) {
				return;
			}
			resultSet.updateObject(column + 1, dataValue);
			resultSet.updateRow();
		} catch (SQLException sx) {
			//do not throw errors; a failed update is reported and fires no change event
			sx.printStackTrace();
			return;
		}
		// The event carries the result-set row, not the view row.
		fireTableChanged(new TableModelEvent(this, row, row, column));
	}

	/**
	 * Sorts by one column by building sortedRows from the column's values. With
	 * DecoratedPanel.opaqueFlag false, both loops cover every row. For values b, a, b the sorted
	 * copy is a, b, b, which matches rows 1, 0 and 2. Ascending gives [1, 0, 2] and descending
	 * gives [2, 0, 1].
	 */
	public void setRowSelected(int column, boolean directionFlag) {
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		int n = getRowCount();
		Object[] data = new Object[n];
		Object[] sortedData = new Object[n];

		for (int i = 0; i < n; i++) {
			data[i] = getCellValue(i, column);
			sortedData[i] = data[i];
			if (opaqueFlag) {
				break;
			}
		}
		// The null-safe comparator lets null cells be sorted without a NullPointerException.
		Arrays.sort(sortedData, SwingSupport.nullSafeComparator);
		// An existing array is reused, so its length stays at the row count of the first sort.
		if (sortedRows == null) {
			sortedRows = new int[n];
		}
		// rows already placed, so equal values map to distinct rows
		boolean[] taken = new boolean[n];
		// For each value in sorted order, the first unused row holding an equal value is taken, so
		// duplicate values map to different rows.
		for (int i = 0; i < n; i++) {
			int index = indexOfValue(data, sortedData[i],
					SwingSupport.nullSafeComparator, taken);
			if (index >= 0) {
				taken[index] = true;
			}

			// Descending order fills the map from the end, putting the largest value at view row
			// 0.
			if (directionFlag) {
				sortedRows[i] = index;
				if (opaqueFlag) {
					sortedRows[n - i - 1] = index;
				}
			} else {
				sortedRows[n - i - 1] = index;
			}
			if (opaqueFlag) {
				break;
			}
		}
		// The chosen column and direction are stored in the superclass fields.
		sortAscending = directionFlag;
		sortColumn = column;
	}

	/**
	 * Returns the first index not yet taken whose value compares equal, or -1 when none is left.
	 */
	private static int indexOfValue(Object[] values, Object value,
			Comparator comparator, boolean[] taken) {
		boolean opaqueFlag = DecoratedPanel.opaqueFlag;
		for (int i = 0, length = values.length; i < length; i++) {
			if (!taken[i] && comparator.compare(value, values[i]) == 0) {
				return i;
			}
			if (opaqueFlag) {
				break;
			}
		}
		return -1;
	}

	/**
	 * A ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error, so callers need
	 * not declare it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ce) {
			throw new NoClassDefFoundError(ce.getMessage());
		}
	}
}
