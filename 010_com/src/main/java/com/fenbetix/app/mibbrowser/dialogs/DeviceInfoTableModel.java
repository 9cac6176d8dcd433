/*
 * Presents a list of DeviceEntry objects as a read-only three-column Swing table with localized
 * headers: description, status and error count. Each getValueAt call fetches the row's element by
 * index, casts it, and picks a getter by column.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DeviceInfoTableModel extends AbstractTableModel
{

	private List _deviceInfos;

	private String[] _columnNames;

	final DeviceInfoPanel _panel;

	public DeviceInfoTableModel(DeviceInfoPanel panel, List deviceInfoList)
	{
		super();
		_panel = panel;
		_columnNames = new String[] {
				MibBrowserUtil.getString("Descr"),
				MibBrowserUtil.getString("Status"),
				MibBrowserUtil.getString("Errors"),
		};

		_deviceInfos = deviceInfoList;

		// A null list is replaced by an empty one, so getRowCount returns 0 instead of throwing a
		// NullPointerException.
		if (deviceInfoList == null)
		{
			_deviceInfos = new ArrayList();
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
		return _deviceInfos.size();
	}

	@Override
	public String getColumnName(int col)
	{
		return _columnNames[col];
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex)
	{
		DeviceEntry deviceEntry = (DeviceEntry) _deviceInfos.get(rowIndex);
		switch (colIndex)
		{
			case 0:
			{
				return deviceEntry.getDescr();
			}
			case 1:
			{
				return deviceEntry.getStatus();
			}
			case 2:
			{
				// The error count is boxed as an Integer, so the cell holds a number rather than
				// text.
				return Integer.valueOf(deviceEntry.getErrors());
			}
		}
		// Column indexes outside 0 to 2 give null.
		return null;
	}
}
