package com.fenbetix.util;

/**
 * One sorting column of a SortableTable: the model column and its direction (1 ascending, -1
 * descending).
 */
class SortColumn
{
	final int column;
	final int direction;

	SortColumn(int column, int direction)
	{
		this.column = column;
		this.direction = direction;
	}
}
