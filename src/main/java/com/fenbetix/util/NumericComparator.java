package com.fenbetix.util;

import java.util.Comparator;

class NumericComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    // Text that parses as integers compares by value, so "9" sorts before "10". Anything else
    // falls back to natural order and must be Comparable.
    Integer localInteger1 = null; Integer localInteger2 = null;
    try {
      localInteger1 = Integer.valueOf(paramObject1.toString());
      localInteger2 = Integer.valueOf(paramObject2.toString());
    } catch (Exception localException) {
      return ((Comparable)paramObject1).compareTo(paramObject2);
    }
    return localInteger1.compareTo(localInteger2);
  }
}
