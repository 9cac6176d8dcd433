/*
 * Orders PrefixBucket objects longest first, and buckets of equal length compare as 0, so a sorted
 * map keeps one bucket per length.
 */
package com.fenbetix.util;

import java.util.Comparator;

class LengthComparator implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        PrefixBucket b1 = (PrefixBucket) obj1;
        PrefixBucket b2 = (PrefixBucket) obj2;
        return b2.length - b1.length;
    }

    public boolean equals(Object obj)
    {
        return true;
    }
}
