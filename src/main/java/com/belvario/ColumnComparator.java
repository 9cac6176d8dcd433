package com.belvario;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders table rows, held as Vectors, by one column's value.
 */
class ColumnComparator implements Comparator
{
	protected int column;
	protected boolean ascending;

	public ColumnComparator(int column, boolean ascending)
	{
		this.column = column;
		this.ascending = ascending;
	}

	public int compare(Object one, Object two)
	{
		if (one instanceof Vector && two instanceof Vector)
		{
			Vector rowOne = (Vector)one;
			Vector rowTwo = (Vector)two;
			// A column index out of range throws ArrayIndexOutOfBoundsException.
			Object oValue = rowOne.elementAt(column);
			Object tValue = rowTwo.elementAt(column);

			if (oValue instanceof Comparable && tValue instanceof Comparable)
			{
				Comparable comparableOne = (Comparable)oValue;
				Comparable comparableTwo = (Comparable)tValue;
				if (ascending)
					return comparableOne.compareTo(comparableTwo);
				else
					return comparableTwo.compareTo(comparableOne);
			}
			// Cells that are null or not Comparable sort after the others, whatever the direction.
			return (oValue instanceof Comparable ? -1 : 0) + (tValue instanceof Comparable ? 1 : 0);
		}
		// Non-Vector rows always compare as 1 whatever the direction.
		return 1;
	}
}
