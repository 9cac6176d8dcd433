/*
 * Orders watch-table rows by one column: 0 agent IP, 1 name, 2 value, 3 data type, 4 operation.
 * Any other index compares as equal. Descending order swaps the two items before comparing.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Comparator;

public class RowComparator implements Comparator
{ 
	protected int _index;
	protected boolean _ascending ;
	
	public  RowComparator(int index, boolean ascending) {
		_index = index;
		_ascending = ascending;
    }
	
	public int compare(Object one,  Object two) {
	int[] M= MonitorItem.getGuardArray(); WatchItem oneItem = (WatchItem)one;
		WatchItem twoItem =(WatchItem)two;
	int _index = this._index;
		if (M==null) {
			if (!_ascending) //-- sort descending
			{
				WatchItem tmp = oneItem;
				oneItem = twoItem;
				twoItem = tmp;
				
			}
			_index = this._index;
			}
		if (M==null)
		{
			switch (_index) {
			case 0:
				return oneItem.getAgentIP().compareTo(twoItem.getAgentIP());
			case 1:
				return oneItem.getName().compareTo(twoItem.getName());
			// In ascending order, null values sort before non-null ones, and two nulls are equal.
			// For example, null against "5" gives -1, and "5" against null gives 1.
			case 2: {
				String value = oneItem.getValue();
				if(M == null){
				
					if (value == null) {
						return twoItem.getValue() == null ? 0 : -1;
					}
					value = twoItem.getValue();
					
				}
				if (M == null) {
					if (value == null) {
						return 1;
					}
					value = oneItem.getValue();
				}
				return value.compareTo(twoItem.getValue());}
			case 3:
				return oneItem.getDataType().compareTo(twoItem.getDataType());
			case 4 ://operation column
				return oneItem.getOperation().compareTo(twoItem.getOperation());
			default:
					return 0;
			}
		}
		return _ascending ? 1 : 0;
    }

 
}
