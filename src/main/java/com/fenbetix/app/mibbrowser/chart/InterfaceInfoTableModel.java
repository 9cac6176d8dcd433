package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.InterfaceEntry;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class InterfaceInfoTableModel extends AbstractTableModel
{
	private String _columnNames[] = null;

	private List _interfaceInfos;

	/**
	 * Constructor
	 *
	 */
	public InterfaceInfoTableModel(InterfaceInformationPanel iip, List pList)
	{
		// The order must match cases 0 to 2 in getValueAt.
		_columnNames = new String[] { MibBrowserUtil.getString("ifIndex"), MibBrowserUtil.getString("IP Address"),
				MibBrowserUtil.getString("MAC Address")};

		// The caller's list is kept by reference, but only when getState() is non-null and pList
		// is non-null. Otherwise the model starts empty.
		if (FramedPanel.getState() != null)
		{
			_interfaceInfos = pList;
			if (pList != null) return;
		}
		_interfaceInfos = new ArrayList();

	}

	/**
	 * （Override)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return _columnNames.length;
	}

	
	/**
	 * （Override)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return _interfaceInfos.size();
	}

	/**
	 * 반환되는 열 이름을 지정한다.
	 * @param column 열 번호
	 * @return 열 이름
	 */
	public String getColumnName(int column)
	{
		return _columnNames[column];
	}

	/**
	 * Table의 Row와 Column에 맞는 데이타를 가져와 반환한다.
	 * @param rowIndex Row Number
	 * @param columnIndex Column Number
	 * @return Row Column에 맞는 데이타
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// An out-of-range row throws from List.get. Elements must be InterfaceEntry.
		InterfaceEntry interfaceEntry = (InterfaceEntry) _interfaceInfos.get(rowIndex);

		switch (columnIndex)
		{
			case 0 :
				return interfaceEntry.getIfIndex();
			case 1 :
				return interfaceEntry.getIPAddress();
			case 2 :
				// The MAC Address column is filled from getPhyAddress.
				return interfaceEntry.getPhyAddress();				
			default :
				return null;
		}
	}
}
