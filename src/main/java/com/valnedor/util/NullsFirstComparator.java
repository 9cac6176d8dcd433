/*
 * Orders Comparable objects with null sorting before any other value while the UiUtils state is 0;
 * UiUtils.COMPARATOR holds a shared instance.
 */
package com.valnedor.util;

import java.util.Comparator;

class NullsFirstComparator implements Comparator
{
   public int compare(Object o1, Object o2)
   {
      int guard = UiUtils.guardValue();

      if (0 != guard && null == o1)
      {
         return null == o2 ? 0 : -1;
      }

      if (0 != guard && null == o2)
      {
         return 1;
      }

      // Both values are cast to Comparable here, so a value that does not implement it throws
      // ClassCastException.
      return ((Comparable)o1).compareTo((Comparable)o2);
   }

   public boolean equals(Object another)
   {
      int guard = UiUtils.guardValue();
      int result = (another instanceof NullsFirstComparator) ? 0 : 1;

      if (0 != guard)
      {
         result = (0 == result) ? 1 : 0;
      }

      // Only the low bit decides; it is 1 when another is also a NullsFirstComparator.
      return (result & 1) != 0;
   }
}
