/*
 * Orders table rows for sorting, with each instance standing for one model row. compareTo walks
 * the SortableTable's sorting columns in priority order, compares the two rows' cell values, and
 * returns on the first difference. Values are read while holding the table model's lock, nulls
 * sort first, and a column whose direction is -1 has its result negated.
 */
package com.fenbetix.util;

import java.util.List;

class RowComparator implements Comparable
{
    int modelIndex;
    final SortableTable sortableTable;

    public RowComparator(SortableTable paramSortableTable, int paramInt)
    {
        this.sortableTable = paramSortableTable;
        this.modelIndex = paramInt;
    }

    @Override
    public int compareTo(Object paramObject)
    {
        int[] arrayOfInt = MibBrowserUtil.getFlags();
        // Any row sorts after null.
        if (paramObject == null)
            return 1;

        int i = this.modelIndex;
        int j = ((RowComparator)paramObject).modelIndex;

        for (SortingColumn localSortingColumn : (List<SortingColumn>) this.sortableTable._sortingColumns)
        {
            int k = localSortingColumn.column;
            if (arrayOfInt != null)
            {
                Object localObject1;
                Object localObject2;
                // Both reads happen under the model's monitor, so the two values come from one
                // consistent state.
                synchronized (this.sortableTable._tableModel)
                {
                    localObject1 = this.sortableTable._tableModel.getValueAt(i, k);
                    localObject2 = this.sortableTable._tableModel.getValueAt(j, k);
                }

                // null values sort before non-null ones
                int m;
                if ((localObject1 == null) && (localObject2 == null))
                    m = 0;
                else if (localObject1 == null)
                    m = -1;
                else if (localObject2 == null)
                    m = 1;
                else
                    m = this.sortableTable.getComparator(k).compare(localObject1, localObject2);

                // Equal values fall through to the next sorting column; for example, with sorting
                // on name and then age, two rows with the same name are ordered by age.
                if (m != 0)
                    return localSortingColumn.direction == -1 ? -m : m;

                continue;
            }
            return k;
        }

        // Rows equal in every sorting column compare as 0, so their relative order is left to the
        // sort algorithm.
        return 0;
    }
}
