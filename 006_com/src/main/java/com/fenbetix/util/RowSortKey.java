package com.fenbetix.util;

import java.util.List;

/**
 * <code>Comparable</code> class used to sort <code>SortableTable</code>
 * rows.  It compares the model rows over the table's sorting columns,
 * in order, until one of them differs.
 * @see SortableTable
 */
class RowSortKey implements Comparable {
	/** The <code>SortableTable</code> to sort over */
	private final SortableTable table;
	
	/** The row in the model */
	private int row;


	/**
	 * Creates a <code>Comparable</code> class used to sort <code>table</code>
	 * elements on <code>row</code>.
	 * @param table <code>SortableTable</code> to sort
	 * @param row the row
	 */
	public RowSortKey(SortableTable table, int row) {
		this.table = table;
		this.row = row;
	}

	/**
	 * Compares the object by looping over the sorting columns and comparing
	 * the values with the column's comparator until the compare is not
	 * equal to 0.
	 * @param o Object to compare to, must be a <code>RowSortKey</code> object
	 */
	public int compareTo(Object o) {
	    if ( o == null ) {
	        // Any key sorts after null.
	        return 1; //incomparable
	    }
		int from = this.row;
		int to   = ((RowSortKey)o).row;

		List statusList = SortableTable.getSortingColumns(table);

		for (IntPair colStatus : (List<IntPair>) statusList) {
		    // Grab the object at [row][column]
		    int col = IntPair.getFirst(colStatus);
		    
			Object val0 = null, val1 = null;
			// Both reads run under the model's lock, so other code holding the same lock cannot
			// change the model between them.
			synchronized (table._tableModel) {
				val0 = table._tableModel.getValueAt(from, col);
				val1 = table._tableModel.getValueAt(to, col);
			}
			int compare;
			// A null value sorts before a non-null one, and descending order reverses this along
			// with everything else.
			if ( val0 == null ) {
			    compare = (val1 == null)? 0:-1;
			}
			else {
			    compare = (val1 == null)? 1:table.getComparator( col ).compare(val0, val1);
			}

			// If it's really greater than or less than then return
			// the value (if its 0 we will keep trying the next column)
			if (compare == 0)
				continue;

			// A status of -1 means descending. It is applied only after a column has decided the
			// order.
			if (IntPair.getSecond(colStatus) == -1)
				compare = -compare;

			return compare;
		}
		// Equal on every sorting column, or no sorting columns at all.
		return 0;
	}

	/**
	 * Returns the row.
	 * @param k the key
	 * @return the row
	 */
	static int getRow(RowSortKey k) {
		return k.row;
	}
}
