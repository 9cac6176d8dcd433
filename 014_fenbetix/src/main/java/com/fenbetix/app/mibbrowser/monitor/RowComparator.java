/*
 * Orders WatchItem rows for table sorting by one column index. Descending order is produced by
 * swapping the operands.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Comparator;

public class RowComparator implements Comparator 
{
    protected int _index;
    protected boolean _ascending;

    public RowComparator(int index, boolean ascending)
    {
        _index = index;
        _ascending = ascending;
    }

    public int compare(Object o1, Object o2)
    {
        WatchItem item1 = null, item2 = null;
        // Swapping o1 and o2 reverses every case below without negating results. For example,
        // values "a" and "b" compare to -1 ascending and to 1 descending.
        if (_ascending)
        {
            item1 = (WatchItem)o1;
            item2 = (WatchItem)o2;
        }
        else
        {
            item1 = (WatchItem)o2;
            item2 = (WatchItem)o1;    
        }

        // Columns 0 to 4 match the table's Agent, Name, Value, Type and Operation columns. Any
        // other index, including 5 (Query Time), returns 0, so a stable sort keeps the existing
        // order.
        switch (_index)
        {
			case 0:
				return item1.getAgentIP().compareTo(item2.getAgentIP());
			case 1:
                return item1.getName().compareTo(item2.getName());
            case 2:
			{
				final String _1 = item1.getValue();
				// A null value sorts first; two null values compare equal.
				if (_1==null) 
					return item2.getValue()==null ? 0 : -1;
				final String _2 = item2.getValue();
				if (_2==null) 
					return 1;
				return item1.getValue().compareTo(item2.getValue());
			}	
            case 3:
                return item1.getDataType().compareTo(item2.getDataType());
            case 4:
                return item1.getOperation().compareTo(item2.getOperation());
            default:
                return 0;
        }
    }
   
}
