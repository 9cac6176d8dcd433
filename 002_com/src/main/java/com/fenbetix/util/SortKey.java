/*
 * One sort column with its direction; RowComparator reverses the order when direction is -1.
 */
package com.fenbetix.util;

class SortKey {
	int column;
	int direction;

	public SortKey(int column, int direction) {
		super();
		this.column = column;
		this.direction = direction;
	}
}
