/*
 * Sorts OidPrefixBucket entries by descending count, so a bucket with count 5 comes before one
 * with 3.
 */
package com.fenbetix.util;

import java.util.Comparator;

class SortEntryComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    OidPrefixBucket e1 = (OidPrefixBucket) o1;
    OidPrefixBucket e2 = (OidPrefixBucket) o2;

    return e2.count - e1.count;
  }


  @Override
  public boolean equals(Object obj) {
    return true;
  }
}
