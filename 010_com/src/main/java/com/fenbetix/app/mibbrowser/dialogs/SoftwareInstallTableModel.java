/*
 * Exposes a list of SoftwareEntry objects as a read-only four-column Swing table with localized
 * headers for index, name, status and date. Each cell is read by casting the row's element and
 * choosing a getter by column index.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SoftwareInstallTableModel extends AbstractTableModel
{

	private List _swInstallInfos;

	private String[] _columnNames =
	{
		MibBrowserUtil.getString("Index"),
		MibBrowserUtil.getString("Name"),
		MibBrowserUtil.getString("Status"),
		MibBrowserUtil.getString("Date")

	};

	final InstalledSoftwarePanel _panel;

	public SoftwareInstallTableModel(InstalledSoftwarePanel panel, List swInstalllInfoList)
	{
		super();
		_panel = panel;
		_swInstallInfos = swInstalllInfoList;

		// Null input is swapped for an empty list, so the table simply has no rows.
		if (swInstalllInfoList == null)
		{
			_swInstallInfos = new ArrayList();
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
		return _swInstallInfos.size();
	}

	@Override
	public String getColumnName(int col)
	{
		return _columnNames[col];
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex)
	{
		SoftwareEntry swInstallEntry = (SoftwareEntry) _swInstallInfos.get(rowIndex);
		switch (colIndex)
		{
			case 0:
			{
				// The index is boxed as an Integer, so this column holds numbers.
				return Integer.valueOf(swInstallEntry.getIndex());
			}
			case 1:
			{
				return swInstallEntry.getName();
			}
			case 2:
			{
				// The Status column is filled from the entry's getType value.
				return swInstallEntry.getType();
			}
			case 3:
			{
				return swInstallEntry.getDate();
			}
		}
		return null;
	}
}
