/*
 * Turns a list of ProcessEntry objects into a read-only six-column Swing table: index, name, type,
 * status, CPU time and memory. The headers are fixed English strings rather than localized ones.
 * The index, CPU and memory cells are boxed as Integer when present, so those cells hold numbers.
 */
package com.fenbetix.app.mibbrowser.dialogs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ProcessTableModel extends AbstractTableModel
{

	private List _processInfos;

	private String[] _columnNames;

	final ProcessInfoPanel _panel;

	public ProcessTableModel(ProcessInfoPanel panel, List processInfoList)
	{
		super();
		_panel = panel;
		_columnNames = new String[]
		{
			"Index",
			"Name",
			"Type",
			"Status",
			"CPU Time",
			"Memory( byte )"
		};

		_processInfos = processInfoList;

		// A null list becomes an empty one, so getRowCount returns 0.
		if (processInfoList == null)
		{
			_processInfos = new ArrayList();
		}
	}

	@Override
	public int getColumnCount()
	{
		return _columnNames.length;
	}

	@Override
	public String getColumnName(int col)
	{
		return _columnNames[col];
	}

	@Override
	public int getRowCount()
	{
		return _processInfos.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex)
	{
		ProcessEntry processEntry = (ProcessEntry) _processInfos.get(rowIndex);
		switch (colIndex)
		{
			case 0:
			{
				return Integer.valueOf(processEntry.getIndex());
			}
			case 1:
			{
				return processEntry.getName();
			}
			case 2:
			{
				return processEntry.getType();
			}
			case 3:
			{
				return processEntry.getStatus();
			}
			case 4:
			{
				String temp;
				// An empty CPU value gives an empty-string cell. Any other text is parsed as an
				// int, so "1234" becomes Integer 1234, while non-numeric or out-of-range text
				// throws NumberFormatException.
				if (!(temp = processEntry.getPerfCPU()).equals(""))
				{
					return Integer.valueOf(processEntry.getPerfCPU());
				} else
				{
					return "";
				}
			}
			case 5:
			{
				String temp;
				// Memory follows the same rule: "" stays an empty cell, and other text is parsed
				// to an Integer.
				if (!(temp = processEntry.getPerfMem()).equals(""))
				{
					return Integer.valueOf(processEntry.getPerfMem());
				} else
				{
					return "";
				}
			}
		}
		return null;
	}
}
