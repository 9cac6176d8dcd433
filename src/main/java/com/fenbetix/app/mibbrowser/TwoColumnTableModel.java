/*
 * Keeps two parallel vectors, names and values, as a two-column table model. addRow appends to
 * both and clear empties both, and each fires a data-change notice at once on the calling thread.
 */
package com.fenbetix.app.mibbrowser;

import com.valnedor.BaseTableModel;
import com.fenbetix.util.MibBrowserUtil;

import java.util.Vector;

/**
 * A 2-column table model, it is a simple vector table model 
 */
@SuppressWarnings("serial")
public class TwoColumnTableModel extends BaseTableModel
{
	// first column
	Vector names = new Vector();
	// second column
	Vector values = new Vector();
	
	int revision = 0;

	@Override
	public int getRowCount()
	{
		return names == null ? 0 : names.size();
	}

	@Override
	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Row indices are not range-checked here, so an out-of-range row makes Vector.get throw.
		if(columnIndex == 0)
			return names.get(rowIndex);
		else if(columnIndex == 1)
			return values.get(rowIndex);
		throw new IllegalArgumentException("Invalid column:" + columnIndex);
	}

	public void addRow(String nameEntry, String val)
	{
		names.add(nameEntry);
		values.add(val);
		this.fireTableDataChanged();
	}

	public void clear()
	{
		names.clear();
		values.clear();
		this.fireTableDataChanged();
	}
	
	@Override
	public String getColumnName(int columnIndex)
	{
		// Any index other than 0 gets the Value header.
		if(columnIndex == 0)
			return MibBrowserUtil.getString("Name/OID");
		else return MibBrowserUtil.getString("Value");
	}

	
}
