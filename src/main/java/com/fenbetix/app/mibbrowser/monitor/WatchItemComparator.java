/*
 * Orders WatchRecord rows for the table sort by one column index: 0 agent IP, 1 name, 2 value, 3
 * data type, 4 operation. Any other index makes every pair compare equal. Descending order swaps
 * the two records before comparing instead of negating the result.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Comparator;

/**
 * This class defines how comparing is performed when sorting the JTable
 * 
 */

public class WatchItemComparator implements Comparator
{
	protected int _index;
	protected boolean _ascending;

	public WatchItemComparator(int index, boolean ascending)
	{
		_index = index;
		_ascending = ascending;
	}

	public int compare(Object one, Object two)
	{
		WatchRecord oneRecord = (WatchRecord) one;
		WatchRecord twoRecord = (WatchRecord) two;
		
		// Because the records are swapped rather than the result negated, the null handling in the
		// value column also flips with the direction.
		if( !_ascending )
		{
			WatchRecord tmp = null;
			tmp = oneRecord;
			oneRecord = twoRecord;
			twoRecord = tmp;
		}
                
        switch (_index)
        {
            case 0 :
                return oneRecord.getAgentIP().compareTo(twoRecord.getAgentIP());
            case 1 :
                return oneRecord.getName().compareTo(twoRecord.getName());
            case 2 :
                // In ascending order a null value sorts before any non-null value, and two nulls
                // compare equal; for example, null and "5" give -1, so null comes first.
                if (oneRecord.getValue() == null)
                    return twoRecord.getValue() == null ? 0 : -1;
                if (twoRecord.getValue() == null)
                    return 1;
                return oneRecord.getValue().compareTo(twoRecord.getValue());
            case 3 :
                return oneRecord.getDataType().compareTo(twoRecord.getDataType());
            case 4 :
                return oneRecord.getOperation().compareTo(twoRecord.getOperation());
        }
		
		
		// This is reached only for an index outside 0 to 4.
		return 0;
	}
	
}
