/*
 * Compares objects as integers when both string forms parse, so "9" sorts before "10"; otherwise
 * it falls back to the first object's natural ordering.
 */
package com.fenbetix.util;

import java.util.Comparator;

class NumericComparator
  implements Comparator
{
  @Override
  public int compare(Object o1, Object o2)
  {
    Integer n1 = null; Integer n2 = null;
    try {
      n1 = Integer.valueOf(o1.toString());
      n2 = Integer.valueOf(o2.toString());
    } catch (Exception e) {
      return ((Comparable)o1).compareTo(o2);
    }
    return n1.compareTo(n2);
  }
}
