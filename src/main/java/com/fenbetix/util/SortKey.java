/*
 * Bundles an int column and an int direction, both set by the constructor.
 */
package com.fenbetix.util;

class SortKey {
	int column;

	int direction;

	public SortKey(int column, int direction)
	{
		this.column = column;
		this.direction = direction;
	}
}
