/*
 * Holds a two-column table of name/value string pairs in two parallel vectors, where index i of
 * each vector forms row i.
 */
package com.fenbetix.app.mibbrowser;

import java.util.Vector;

import com.fenbetix.util.AppUtils;
import com.belvario.SortableTableModel;

/**
 * Model for result table.
 */
public class ResultTableModel extends SortableTableModel
{

	/**
	 * rowNames and rowValues must stay the same length; addRow and clearRows change both together.
	 */
	Vector rowNames = new Vector();

	Vector rowValues = new Vector();

	int counter = 0;

	public ResultTableModel()
	{
	}

	@Override
	public int getRowCount()
	{
		if (rowNames == null)
			return 0;
		return rowNames.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// Column 0 yields the name and column 1 the value; any other column index throws.
		if (column == 0)
			return rowNames.get(row);
		else if (column == 1)
			return rowValues.get(row);
		else
			throw new IllegalArgumentException("Invalid column:" + column);
	}

	/**
	 * Adds a row.
	 * 
	 * @param name
	 *            Name of the item.
	 * @param value
	 *            Value of the item.
	 */
	public void addRow(String name, String value)
	{
		rowNames.add(name);
		rowValues.add(value);
		// Every added row fires a full data-changed event, so listeners redraw the whole table.
		fireTableDataChanged();
	}

	/**
	 * Clear all rows.
	 */
	public void clearRows()
	{
		rowNames.clear();
		rowValues.clear();
		fireTableDataChanged();
	}

	@Override
	public String getColumnName(int col)
	{
		// Any column other than 0 gets the Value header.
		if (col == 0)
			return AppUtils.getMessage("Name/OID");
		else
			return AppUtils.getMessage("Value");
	}

}
