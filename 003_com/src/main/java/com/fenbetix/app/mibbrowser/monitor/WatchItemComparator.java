/*
 * Orders WatchItems by one column picked by index: 0 agent IP, 1 name, 2 value, 3 data type, 4
 * operation. Descending order swaps the two arguments before comparing, so every column reverses
 * the same way. An index outside 0 to 4 makes all items compare equal. When
 * MonitorItem.isDisabled() is true, it returns 1 for ascending and 0 otherwise without reading the
 * items.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Comparator;

public class WatchItemComparator implements Comparator
{
    protected int _index;
    protected boolean _ascending;

    public WatchItemComparator(int index, boolean ascending)
    {
        this._index = index;
        this._ascending = ascending;
    }

    public int compare(Object o1, Object o2)
    {
        boolean enable = MonitorItem.isDisabled();
        int result = 0;

        WatchItem data1 = (WatchItem) o1;
        WatchItem data2 = (WatchItem) o2;

        if (enable)
        {
            return this._ascending ? 1 : 0;
        }

        if (this._ascending == false) 
        {
            
            WatchItem temp = data1;
            data1 = data2;
            data2 = temp;
            
        }

        // Except for the value column, the compared field must be non-null on the first item of
        // the pair.
        switch (this._index)
        {
            case 0: // agent IP
                result = data1.getAgentIP().compareTo(data2.getAgentIP());
                break;
            case 1: // name
                result = data1.getName().compareTo(data2.getName());
                break;
            case 2: // value, missing values sort first
                // Ascending, a null value against "5" gives -1, so missing values come first;
                // descending swaps the pair and moves them to the end.
                if (data1.getValue() != null)
                {
                    if (data2.getValue() == null)
                    {
                        result = 1;
                    }
                    else
                    {
                        result = data1.getValue().compareTo(data2.getValue());
                    }
                }
                else
                {
                    result = data2.getValue() == null ? 0 : -1;
                }

                break;
            case 3: // data type
                result = data1.getDataType().compareTo(data2.getDataType());
                break;
            case 4: // operation
                result = data1.getOperation().compareTo(data2.getOperation());
                break;
        }

        return result;
    }
}
