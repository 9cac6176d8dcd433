/*
 * Orders length buckets longest first and treats equal lengths as equal, so a sorted map keeps one
 * bucket per length.
 */
package com.fenbetix.util;

import java.util.Comparator;

class LengthComparator
  implements Comparator
{
  @Override
  public int compare(Object o1, Object o2)
  {
    LengthBucket first = (LengthBucket)o1;
    LengthBucket second = (LengthBucket)o2;
    return second.length - first.length;
  }

  @Override
  public boolean equals(Object obj)
  {
    return true;
  }
}
