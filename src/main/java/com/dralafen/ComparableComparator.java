/*
 * Orders objects by their own compareTo, with null sorting before any non-null value and two nulls
 * equal; all instances count as equal.
 */
package com.dralafen;

import java.util.Comparator;

/**
 * A Compartor that sorts Comparable objects.
 */
class ComparableComparator implements Comparator {
   @Override
   public int compare(Object one, Object two) {
      if (one == null)
         return two == null ? 0 : -1;
      else if (two == null)
         return 1;
      else
         return ((Comparable)one).compareTo((Comparable)two);
   }

   @Override
   public boolean equals(Object two) {
      return two instanceof ComparableComparator;
   }
}
