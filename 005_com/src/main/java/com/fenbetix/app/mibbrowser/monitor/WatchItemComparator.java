/*
 * Orders WatchItems by one field chosen by index, ascending or descending, for sorting the watch
 * table.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Comparator;

public class WatchItemComparator implements Comparator {

	protected int _index;
	protected boolean _ascending;

	public WatchItemComparator(int index, boolean ascending) {
		_index = index;
		_ascending = ascending;
	}

	public int compare(Object one, Object two) {

		WatchItem item1 = (WatchItem) one;
		WatchItem item2 = (WatchItem) two;
		WatchItem temp;
		// Descending order swaps the two items instead of negating the result.
		if (!_ascending) {
			temp = item1;
			item1 = item2;
			item2 = temp;
		}
		switch (_index) {
		case 1:
			return item1.getName().compareTo(
					item2.getName());
		case 2:
			String value1 = item1.getValue();
			String value2 = item2.getValue();
			// In ascending order a null value sorts before any non-null value, and two nulls count
			// as equal.
			if (value1 == null) {
				return value2 == null ? 0 : -1;
			}
			if (value2 == null) {
				return 1;
			}
			return value1.compareTo(value2);
		case 3:
			return item1.getDataType().compareTo(
					item2.getDataType());
		case 4:return item1.getOperation().compareTo(item2.getOperation());
		case 0:
			return item1.getAgentIP().compareTo(item2.getAgentIP());
		}

		// Any other index, such as the query-time column 5, treats all items as equal.
		return 0;
	}
}
