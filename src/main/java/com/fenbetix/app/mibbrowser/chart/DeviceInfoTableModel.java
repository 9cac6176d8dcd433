package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.DeviceEntry;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DeviceInfoTableModel extends AbstractTableModel
{
	/**
	 * The order must match the cases in getValueAt.
	 */
	private String _columnNames[] = { MibBrowserUtil.getString("Descr"), MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("Errors") };

	private List _deviceInfos = null;

	/**
	 * Constructor
	 *
	 */
	public DeviceInfoTableModel(DeviceInformationPanel dip, List list)
	{
		// The caller's list is kept by reference, but only when getState() is non-null and the
		// list is non-null. Otherwise the model starts with an empty list.
		if (FramedPanel.getState() != null)
		{
			_deviceInfos = list;
			if (list != null)
			{
				return;
			}
		}
		_deviceInfos = new ArrayList();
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
		return _deviceInfos.size();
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
		// An out-of-range row throws from List.get. Elements must be DeviceEntry, or a
		// ClassCastException is thrown.
		DeviceEntry deviceInfo = (DeviceEntry) _deviceInfos.get(rowIndex);

		switch (columnIndex)
		{
			case 0 :
				return deviceInfo.getDescr();
			case 1 :
				return deviceInfo.getStatus();
			case 2 :
				// Errors is returned boxed as an Integer. Column indexes outside 0 to 2 return
				// null.
				return Integer.valueOf(deviceInfo.getErrors());
			default :
				return null;
		}
	}
}
