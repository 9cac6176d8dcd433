package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.hostinfo.FileEntry;
import com.fenbetix.util.MibBrowserUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SoftwareInfoTableModel extends AbstractTableModel
{
	private String _columnNames[] = null;

	
	private List _swInstallInfos;
	 
	/**
	 * Constructor
	 *
	 */
	public SoftwareInfoTableModel(SoftwareInfoPanel sip, List pList)
	{
		// The four names are looked up by getValueAt cases 0 to 3.
		_columnNames = new String[] { MibBrowserUtil.getString("Index"), MibBrowserUtil.getString("Name"), 
				MibBrowserUtil.getString("Status"), MibBrowserUtil.getString("Date")};

		// The caller's list is kept by reference, but only when getState() is non-null and pList
		// is non-null. Otherwise the model starts empty.
		if (FramedPanel.getState() != null)
		{
			_swInstallInfos = pList;
			 
			if (pList !=  null) return;
		}
		_swInstallInfos = new ArrayList();
		 

	}

	
	/**
	 * （override)
	 * 열 정보의 갯수를 반환한다.
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return _columnNames.length;
	}

	
	/**
	 * （override)
	 * 리스트안의 row정보의 개수를 반환한다. 
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return _swInstallInfos.size();

		
		
	}

	/**
	 * 각 colum정보의 이름으로 column에 대한 명칭으로 반환한다.
	 * @param column 열 번호
	 * @return 열 번호에 해당하는 열 이름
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
		// An out-of-range row throws from List.get. Elements must be FileEntry.
		FileEntry softwareInstallInfo = (FileEntry) _swInstallInfos.get(rowIndex);
		
		switch (columnIndex)
		{
			case 0 : 	//Index
				// Index is returned boxed as an Integer. Column indexes outside 0 to 3 return
				// null.
				return Integer.valueOf(softwareInstallInfo.getIndex());
			case 1 :	//Name
				return softwareInstallInfo.getName();
			case 2 : 	//Type
				return softwareInstallInfo.getType();
			case 3 : 	//Date
				return softwareInstallInfo.getDate();
			default :
				return null;
		}
	}
	 
}
