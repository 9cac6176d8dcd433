/*
 * Two-column table model, name or OID and value, held in two parallel vectors that addRow and
 * clear keep the same length. Every change fires a full table-data-changed event.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.BaseTableModel;

import java.util.Vector;

public class KeyValueTableModel extends BaseTableModel
{
	Vector rows = new Vector();
	Vector values = new Vector();
	int rowLimit = 0;

	public int getRowCount()
	{
		return rows != null ? rows.size() : 0;
	}

	public int getColumnCount()
	{
		return 2;
	}

	/**
	 * Any column other than 0 or 1 throws IllegalArgumentException; a row index out of range
	 * throws from Vector.get.
	 */
	public Object getValueAt(int nRow, int nColumn)
	{
		Object cell = null;
		switch(nColumn)
		{
		case 0:
			cell = rows.get(nRow);
			break;

		case 1:
			cell = values.get(nRow);
			break;

		default:
			throw new IllegalArgumentException("Invalid column:"+nColumn);
		}
		return cell;
	}

	public void addRow(String name, String value)
	{
		rows.add(((Object) (name)));
		values.add(((Object) (value)));
		fireTableDataChanged();
	}

	public void clear()
	{
		rows.clear();
		values.clear();
		fireTableDataChanged();
	}

	/**
	 * Any column index other than 0 gets the Value header.
	 */
	public String getColumnName(int i)
	{
		if(i == 0)
		{
			return MibBrowserUtil.getString("Name/OID");
		} else
		{
			return MibBrowserUtil.getString("Value");
		}
	}

}
