package com.fenbetix.app.mibbrowser.monitor;

import com.valnedor.TableData;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for watch table.
 * 
 */
public class WatchItemTableModel extends AbstractTableModel implements TableData
{
	/**
	 * set the code that decides which watch item values are shown
	 * 
	 * @param code: int to represent the show value code
	 * */
	public void setShowValuesCode(int code){
		// Only 16 shows every item; other codes take effect once generatePartialWatchItemList
		// rebuilds the partial list.
		_showValuesCode = code;
	}

	/**
	 * clear the data of _watchItemList
	 * */
	public void clearData(){
		_watchItemList.clear();
	}

	/**
	 * generate partial watch item list based on show values code and fire table data change to change view
	 * */
	public void generatePartialWatchItemList(){
		_partialWatchItemList = getPartialWatchItemListByShowValuesCode();
		fireTableDataChanged();
	}

	/**
	 * 
	 * @param code: show value code
	 * @return:  the value status code matching the show value code, or -1 if there is none
	 * */
	private int getShowNormalCodeByShowValuesCode(int code){
		// Code 14 keeps items with status 48 and 15 keeps status 50; every other code gives -1.
		switch(code){
			case WatchConstants.SHOW_NORMAL_VALUES:{
				return WatchConstants.NORMAL_VALUES;
			}
			case WatchConstants.SHOW_WARNING_VALUES:{
				return WatchConstants.ALARM_VALUES;
			}

			default:{
				return -1;
			}
		}
	}

	/**
	 * 
	 * @return: return WatchItem list to contain the partial or all watch item based on the value of _showValuesCode
	 * */
	private Vector getPartialWatchItemListByShowValuesCode(){
		// A code with no mapping gives -1, so only items whose status byte is -1 are kept.
		int showNormalCode = getShowNormalCodeByShowValuesCode(_showValuesCode);
		Vector result = new Vector();
		boolean flag = WatchConstants.SHOW_ALL_VALUES != _showValuesCode;
		// With code 16 the full Vector itself is returned, so the partial list then refers to the
		// same object.
		if(!flag){

			return _watchItemList;
		}

		for(Iterator iterator = _watchItemList.iterator(); iterator.hasNext();){
			WatchItem watchItem = (WatchItem)iterator.next();
			byte valueCode = watchItem.getValueStatusCode();
			if(valueCode == showNormalCode){
				result.add(watchItem);
			}
		}

		return result;
	}
	int _column = -1;
	boolean _isAscending;
	static final String[] TITLE = {"Agent", "Name", "Value", "Type", "Operation", "Query Time"};
	private Vector<WatchItem> _watchItemList;
	private Vector<WatchItem> _partialWatchItemList;
	private int _showValuesCode = WatchConstants.SHOW_ALL_VALUES;//indicate to show all of the watch item values (16) or just part of them

	public WatchItemTableModel()
	{
		_watchItemList = new Vector<WatchItem>();
		_partialWatchItemList = new Vector<WatchItem>();
	}

	public int getRowCount()
	{
		boolean result = _showValuesCode == WatchConstants.SHOW_ALL_VALUES;
		// The count must follow the same list that getValueAt and getRowObject read, or rows go
		// out of range.
		return result? _watchItemList.size() : _partialWatchItemList.size();
	}

	public String getColumnName(int columnIndex)
	{
		return TITLE[columnIndex];
	}

	public int getColumnCount()
	{
		return TITLE.length;
	}

	private void addItemInPartialWatchItemList(WatchItem item){
		byte code = item.getValueStatusCode();
		int showNormalCode = getShowNormalCodeByShowValuesCode(_showValuesCode);

		boolean result = _showValuesCode != WatchConstants.SHOW_ALL_VALUES && code == showNormalCode;
		if(result){
			_partialWatchItemList.add(item);
		}
	}

	public void addItem(WatchItem objItem)
	{
		int id = objItem.getID();
		boolean removed = false;
		// An item whose id is already listed replaces the old one at the same row; a new id is
		// appended.
		for (int i = 0; i < _watchItemList.size(); i++)
		{
			WatchItem item = (_watchItemList.get(i));
			if(item.getID()==id)
			{
				_watchItemList.removeElementAt(i);//refresh
				_watchItemList.insertElementAt(objItem,i);
				if (_partialWatchItemList != _watchItemList)
				{
					_partialWatchItemList.remove(item);
				}
				removed = true;
				break;
			}
		}

		if (!removed)
		{
			_watchItemList.add(objItem);
		}

		// The item goes into the partial list only when it matches the current code.
		addItemInPartialWatchItemList(objItem);
		fireTableDataChanged();
	}

	/**
	 * remove specific watch item pointed by id from partial watch itemlist _partialWatchItemList
	 * @param id: id to represent the specific watch item to be deleted
	 * */
	private void removePartialWatchItemByID(int id){
		if(_showValuesCode != WatchConstants.SHOW_ALL_VALUES){
			for(Iterator iterator = _partialWatchItemList.iterator(); iterator.hasNext();){
				WatchItem item = (WatchItem)iterator.next();
				if(item.getID() == id){
					iterator.remove();
					// "Get Subtree" items share one id, so keep removing those
					if(!"Get Subtree".equalsIgnoreCase(item.getOperation())){
						return;
					}
				}
			}
		}
	}

	private int[] getIDAddrBySelectRows(int[] selRows)
	{
		// Selected rows index the shown list; more selected rows than items gives null.
		if (_watchItemList == null || _watchItemList.size() < selRows.length)
		{
			return null;
		}

		int[] ids = new int[selRows.length];
		for (int i = 0; i < selRows.length; i++)
		{
			WatchItem obs = getRowObject(selRows[i]);
			ids[i] = obs.getID();
		}

		return ids;
	}

	public int[] removeMultiRow(int[] selRows)
	{
		if (_watchItemList == null || _watchItemList.size() < selRows.length)
		{
			return null;
		}

		int[] ips = getIDAddrBySelectRows(selRows);
		// Ids are collected first and removed by id, so earlier removals cannot shift the rows
		// still to be removed.
		for (int i=0; i < ips.length; i++)
		{
			removeRowByID(ips[i]);
			removePartialWatchItemByID(ips[i]);
		}

		return ips;
	}

	public int removeRow(int selRow)
	{
		if (_watchItemList == null || _watchItemList.size() < selRow)
		{
			return -1;
		}

		int id = getRowObject(selRow).getID();
		removeRowByID(id);
		removePartialWatchItemByID(id);

		return id;
	}

	public void removeRowByID(int id)
	{
		if (_watchItemList == null)
		{
			return;
		}

		for(Iterator iterator = _watchItemList.iterator(); iterator.hasNext();)
		{
			WatchItem observingItem = (WatchItem )iterator.next();
			if (observingItem.getID() == id)
			{
				iterator.remove();
				// "Get Subtree" items share one id, so keep removing those
				if (!"Get Subtree".equalsIgnoreCase(observingItem.getOperation()))
				{
					return;
				}
			}
		}
	}

	private static String colorValue(byte valueCode, String value)
	{
		if (value == null)
		{
			value = "";
		}

		String coloredValue = "<html><font color=red>" + value + "</font></html>";

		// Status 48 shows the plain value; any other status shows it red through Swing HTML text,
		// and null shows as empty.
		return valueCode == WatchConstants.NORMAL_VALUES ? value : coloredValue;
	}

	public WatchItem getRowObject(int aRow)
	{
		// Only the full list's size is checked; the row is then read from whichever list the code
		// selects.
		if (_watchItemList.size() <=0)
		{
			return null;
		}

		return _showValuesCode != WatchConstants.SHOW_ALL_VALUES ? _partialWatchItemList.get(aRow) : _watchItemList.get(aRow);
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (_watchItemList.size() <= 0 || rowIndex >= _watchItemList.size())
		{
			return null;
		}

		WatchItem item = _showValuesCode != WatchConstants.SHOW_ALL_VALUES ? _partialWatchItemList.get(rowIndex) : _watchItemList.get(rowIndex);

		switch(columnIndex)
		{
			case 0 :
				return item.getAgentIP();
			case 1 :
				return item.getName();
			case 2 :
				return colorValue(item.getValueStatusCode(), item.getValue());
			case 3 :
				return item.getDataType();
			case 4 :
				return item.getOperation();
			case 5 :
				// Query time is read as milliseconds since the epoch.
				return DATE_FORMAT.format(new Date(item.getQueryTime()));
		}
		return null;
	}

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public Vector getWatchItemList()
	{
		// This is the backing Vector itself, so changes made through it fire no table events.
		return _watchItemList;
	}

	public boolean isSortable(int columnIndex)
	{
		return true;
	}

	public void setSortByColumn(int column, boolean isAscending)
	{
		// Only the list being shown is sorted; with a partial view the full list keeps its order.
		if(_showValuesCode == WatchConstants.SHOW_ALL_VALUES){
			Collections.sort(_watchItemList, new RowComparator(column, isAscending));
			_isAscending = isAscending;
			_column = column;
			return;
		}
		Collections.sort(_partialWatchItemList, new RowComparator(column, isAscending));
		_isAscending = isAscending;
		_column = column;
	}

	public boolean isAscending()
	{
		return _isAscending;
	}

	public int getSortedColumnIndex()
	{
		return _column;
	}
}
