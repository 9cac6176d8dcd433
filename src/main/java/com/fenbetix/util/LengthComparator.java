package com.fenbetix.util;

import java.util.Comparator;

class LengthComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    LengthBucket localLengthBucket1 = (LengthBucket)paramObject1;
    LengthBucket localLengthBucket2 = (LengthBucket)paramObject2;
    // Sorts by descending length, and equal lengths give 0. Non-negative lengths cannot overflow
    // this subtraction.
    return localLengthBucket2.length - localLengthBucket1.length;
  }

  @Override
  public boolean equals(Object paramObject)
  {
    return true;
  }
}
