/*
 * Orders WatchItem2 rows by the string held in the column chosen by index, in natural String
 * order. Descending order swaps the two rows before comparing instead of negating the result. An
 * index outside 0 to 4 treats all rows as equal.
 */
package com.fenbetix.app.mibbrowser.watch;

import java.util.Comparator;

public class WatchRowComparator
  implements Comparator
{
  protected int _index;
  protected boolean _ascending;

  public WatchRowComparator(int index, boolean ascending)
  {
    _index = index;
    _ascending = ascending;
  }

  public int compare(Object o1, Object o2)
  {
    WatchItem2 r1 = (WatchItem2)o1;
    WatchItem2 r2 = (WatchItem2)o2;

    // Swapping the rows reverses every case below, including where null values fall.
    if (!_ascending)
    {
      WatchItem2 temp = r1;
      r1 = r2;
      r2 = temp;
    }

    switch (_index)
    {
      case 0: // agent IP
        return r1.getAgentIP().compareTo(r2.getAgentIP());

      case 1: // Name
        return r1.getName().compareTo(r2.getName());

      // In ascending order a null value sorts before any non-null one, and two nulls are equal.
      case 2: // value
        String s1 = r1.getValue();
        if (s1 == null)
        {
          return r2.getValue() == null ? 0 : -1;
        }
        s1 = r2.getValue();
        if (s1 == null)
        {
          return 1;
        }
        s1 = r1.getValue();
        return s1.compareTo(r2.getValue());

      case 3: // type
        return r1.getDataType().compareTo(r2.getDataType());

      case 4: // operation
        return r1.getOperation().compareTo(r2.getOperation());
    }
    return 0;
  }

}
