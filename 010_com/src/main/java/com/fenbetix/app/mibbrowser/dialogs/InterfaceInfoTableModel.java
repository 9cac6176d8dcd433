/*
 * Adapts a list of InterfaceEntry objects to a read-only Swing table with three localized columns:
 * interface index, IP address and MAC address. Each getValueAt call casts the row's element and
 * chooses a getter by column index.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InterfaceInfoTableModel extends AbstractTableModel
{

	private List _interfaceInfos;

	private String[] _columnNames;

	final InterfaceInfoPanel _panel;

	public InterfaceInfoTableModel(InterfaceInfoPanel panel, List interfaceInfoList)
	{
		super();
		_panel = panel;
		_columnNames = new String[] {
				MibBrowserUtil.getString("ifIndex"),
				MibBrowserUtil.getString("IP Address"),
				MibBrowserUtil.getString("MAC Address")
		};

		_interfaceInfos = interfaceInfoList;

		// Null input becomes an empty list, so the table has no rows instead of throwing.
		if (interfaceInfoList == null)
		{
			_interfaceInfos = new ArrayList();
		}
	}

	@Override
	public int getColumnCount()
	{
		return _columnNames.length;
	}

	@Override
	public int getRowCount()
	{
		return _interfaceInfos.size();
	}

	@Override
	public String getColumnName(int col)
	{
		return _columnNames[col];
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex)
	{
		InterfaceEntry interfaceEntry = (InterfaceEntry) _interfaceInfos.get(rowIndex);
		switch (colIndex)
		{
			case 0:
			{
				return interfaceEntry.getIfIndex();
			}
			case 1:
			{
				return interfaceEntry.getIPAddress();
			}
			case 2:
			{
				return interfaceEntry.getPhyAddress();
			}
		}
		// Column indexes other than 0, 1 or 2 give null.
		return null;
	}
}
