/*
 * Holds table rows as parallel vectors (names, values, types and compare values) and serves them
 * as a three-column Swing table model. The third column comes from types in normal mode and from
 * compareValues in compare mode. The static _isCompareTable flag chooses the mode and is shared by
 * every instance; changeColumnCount switches it after clearing the rows. The adders and clear
 * queue their change notice with SwingUtilities.invokeLater instead of firing it directly.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.BaseTableModel;
import com.fenbetix.snmp.data.SnmpValue;
import com.fenbetix.util.MibBrowserUtil;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class ScanResultsModel extends BaseTableModel
{
	public static boolean _isCompareTable = false;
	private static String[] columnNames;
	// first column: name/OID entries
	Vector names = new Vector();

	// second column
	Vector values = new Vector();

	// third column in normal mode
	Vector types = new Vector();

	// third column in compare mode
	Vector compareValues = new Vector();

	int version = 0;

	public void removeRows(int[] rows)
	{
		// Rows are removed from the highest index down, so earlier removals do not shift indices
		// still to be removed. Each vector is bounds-checked separately because the vectors can
		// differ in length.
		for (int i = rows.length - 1; i >= 0; --i)
		{
			if (this.names.size() - 1 >= rows[i])
				names.removeElementAt(rows[i]);
			if (values.size() - 1 >= rows[i])
				values.removeElementAt(rows[i]);
			if (types.size() - 1 >= rows[i])
				types.removeElementAt(rows[i]);
			if (compareValues.size() - 1 >= rows[i])
				compareValues.removeElementAt(rows[i]);
		}
		this.fireTableDataChanged();
	}

	public int getRowCount()
	{
		return names == null ? 0 : names.size();
	}

	public int getColumnCount()
	{
		return 3;
	}

	public synchronized Object getValueAt(int rowIndex, int columnIndex)
	{
		int row = rowIndex;
		// A negative row maps to row 0, or to null when there are no rows.
		if (row < 0)
		{
			if (names.size() == 0)
				return null;
			row = 0;
		}
		if (columnIndex == 0)
		{
			// A vector that is too short yields an empty string instead of an exception, because
			// the two adders fill different vectors. The four-argument addRow leaves compareValues
			// empty, and the Vector addRow leaves types empty.
			if (row > names.size() - 1)
				return "";
			return names.get(row);
		}
		if (columnIndex == 1)
		{
			if (row > values.size() - 1)
				return "";
			return values.get(row);
		}
		if (!_isCompareTable)
		{
			if (columnIndex == 2)
			{
				if (row > types.size() - 1)
					return "";
				return types.get(row);
			}
		}
		else
		{
			if (columnIndex == 2)
			{
				if (row > compareValues.size() - 1)
					return "";
				return compareValues.get(row);
			}
		}

		throw new IllegalArgumentException("Invalid column:" + columnIndex);
	}

	public synchronized void addRow(Vector nameEntry, Vector val, Vector compareVector)
	{
		names.addAll(nameEntry);
		values.addAll(val);
		compareValues.addAll(compareVector);
		this.delayedFireTableDataChanged();
	}

	public synchronized void addRow(String nameEntry, String val, SnmpValue snmpValue, String type)
	{
		names.add(new OidEntry(nameEntry, snmpValue));
		values.add(val);
		types.add(type);
		this.delayedFireTableDataChanged();
	}

	public void delayedFireTableStructureChanged()
	{
		SwingUtilities.invokeLater(new TableStructureChangedTask(this));
	}

	public void delayedFireTableDataChanged()
	{
		SwingUtilities.invokeLater(new TableDataChangedTask(this));
	}

	public void clear()
	{
		names.clear();
		values.clear();
		compareValues.clear();
		types.clear();
		delayedFireTableDataChanged();
	}

	public String getColumnName(int columnIndex)
	{
		if (columnIndex == 0)
		{
			return MibBrowserUtil.getString("Name/OID");
		}
		if (!_isCompareTable)
		{
			switch (columnIndex)
			{
			case 1:
				return MibBrowserUtil.getString("Value");
			case 2:
				return MibBrowserUtil.getString("Type");
			}
		}
		if (!_isCompareTable)
			return "";
		switch (columnIndex)
		{
		case 1:
			// Compare-mode headers come from columnNames[0] and [1], so setColumnNames must have
			// supplied at least two entries first.
			return MibBrowserUtil.getString(columnNames[0]);
		case 2:
			return MibBrowserUtil.getString(columnNames[1]);
		}

		return "";
	}

	public void changeColumnCount(boolean isComparTable)
	{
		// Does nothing when the mode is unchanged. Otherwise rows are cleared before the flag
		// changes, and a structure change is queued so the table reads the columns and headers
		// again.
		if (_isCompareTable == isComparTable)
			return;

		clear();
		_isCompareTable = isComparTable;

		delayedFireTableStructureChanged();
	}

	public static void setColumnNames(String[] columns)
	{
		columnNames = columns;
	}
}
