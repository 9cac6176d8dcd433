/*
 * Wraps one model row index so that rows can be sorted as Comparables. compareTo walks the owner's
 * sort keys in order and compares the two rows' cell values in each key's column. The first
 * nonzero result decides the order, and it is negated when that key's direction is -1.
 */
package com.fenbetix.util;

import java.util.List;

/**
 * This class is used by sorting the table data.
 * 
 */
class RowComparator implements Comparable
{
    final SortableTableModel owner;

    int modelIndex;// it is used to get row in model data

    public RowComparator(SortableTableModel owner, int index)
    {
        this.owner = owner;

        modelIndex = index;
    }

    public int compareTo(Object obj)
    {
        if (obj == null)
        {
            return 1;
        }

        int index1 = modelIndex;
        int index2 = ((RowComparator) obj).modelIndex;

        for (SortKey sortKey : (List<SortKey>) owner._sortingColumns)
        {
            int column = sortKey.column;

            Object a = null;
            Object b = null;

            // Both cells are read under the model's lock, so they come from one consistent state.
            synchronized (owner._tableModel)
            {
                a = owner._tableModel.getValueAt(index1, column);
                b = owner._tableModel.getValueAt(index2, column);
            }

            int result;

            // null values sort before non-null values
            if (a == null && b == null)
            {
                result = 0;
            }
            else if (a == null)
            {
                result = -1;
            }
            else if (b == null)
            {
                result = 1;
            }
            else
            {
                result = owner.getComparator(column).compare(a, b);
            }

            // A tie moves on to the next sort key; if every key ties, the method returns 0.
            if (result == 0)
            {
                continue;
            }

            int direction = sortKey.direction;

            // If the comparator returns 3 and the direction is -1, the result is -3; any direction
            // other than -1 keeps ascending order.
            result = direction == -1 ? -result : result;
           
            return result;
        }

        return 0;
    }
}
