/*
 * Orders watch-table PollResult rows by one column: 0 is agent IP, 1 name, 2 value, 3 data type
 * and 4 operation, each in its natural order. Descending order comes from swapping the operands,
 * and any other index leaves rows equal.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.util.Comparator;

public class WatchItemComparator
  implements Comparator
{
  protected int _index;
  protected boolean _ascending;
  
  public WatchItemComparator(int index, boolean ascending)
  {
    this._index = index;
    this._ascending = ascending;
  }
  
  public int compare(Object one, Object two)
  {
	  String[] array = MonitorItem.getGuardArray();
    PollResult row1 = (PollResult)one;
    PollResult row2 = (PollResult)two;
    
    if (array == null) {
      return this._ascending ? 1 : 0;
    }

    // descending order: compare with the operands swapped
    if (!this._ascending) {
      PollResult temp = row1;
      row1 = row2;
      row2 = temp;
    }
    switch (this._index)
    {
    case 0 : 
      // A null agent IP throws here; of all the columns, only the value column handles nulls.
      return row1.getAgentIP().compareTo(row2.getAgentIP());
    case 1: 
      return row1.getName().compareTo(row2.getName());
    case 2: 
    	
        String v1 = row1.getValue();

        // A null value sorts first in ascending order and last in descending order. Two nulls are
        // equal.
        if ( v1 == null ) {
          return row2.getValue() == null ? 0 : -1;
        }

        String v2 = row2.getValue();

        if ( v2 == null ) {
          return 1;
        }
        v1 = row1.getValue();

        v2 = row2.getValue();

        return v1.compareTo(v2);
    case 3: 
      return row1.getDataType().compareTo(row2.getDataType());
    case 4: 
      return row1.getOperation().compareTo(row2.getOperation());
    }
    // An unknown column index makes every pair compare as equal.
    return 0;
  }
}
