package com.belvario;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Default implementation of DefaultSortableTableModel class.
 * 
 */
public class DefaultSortableTableModel extends DefaultTableModel implements
		SortableTableModel {
	/**
	 * This method construct the DefaultSortableTableModel.
	 */
	public DefaultSortableTableModel() {
		super();
	}

	/**
	 * This method construct the DefaultSortableTableModel with rowCount and columnCount.
	 */
	public DefaultSortableTableModel(int rowCount, int columnCount) {
		super(rowCount, columnCount);
	}

	/**
	 * This method construct the DefaultSortableTableModel with data and columnNames.
	 */
	public DefaultSortableTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	/**
	 * This method construct the DefaultSortableTableModel with columnNames and numRows.
	 */
	public DefaultSortableTableModel(Object[] columnNames, int numRows) {
		super(columnNames, numRows);
	}

	/**
	 * This method construct the DefaultSortableTableModel with columnNames and numRows.
	 */
	public DefaultSortableTableModel(Vector columnNames, int numRows) {
		super(columnNames, numRows);
	}

	/**
	 * This method construct the DefaultSortableTableModel with data and columnNames.
	 */
	public DefaultSortableTableModel(Vector data, Vector columnNames) {
		super(data, columnNames);
	}

	/**
	 * This overridden method simply returns true.
	 */
	public boolean isSortable(int col) {
		return true;
	}

	/**
	 * This method sort the table by the specified column.
	 */
	public void setSortByColumn(int column, boolean ascending) {
		Vector v = getDataVector();
		// Rows are reordered in place in the model's own data vector. Collections.sort is stable,
		// so rows with equal keys keep their relative order.
		Collections.sort(v, new ColumnComparator(column, ascending));
		// The sort state is recorded only after the sort returns, so a comparator that throws
		// leaves the previous state unchanged.
		_isAscending = ascending;
		_column = column;
	}

	/**
	 * return true if it is ascending.
	 */
	public boolean isAscending() {
		return _isAscending;
	}

	/**
	 * return the sorted column.
	 */
	public int getSortedColumnIndex() {
		return _column;
	}

	/**
	 * -1 means no column has been sorted yet.
	 */
	int _column = -1;
	boolean _isAscending;
}
