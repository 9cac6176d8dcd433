/*
 * Compares two objects as integers when both toString values parse as Integer, so "9" sorts before
 * "10". Otherwise it falls back to their natural ordering.
 */
package com.fenbetix.util;

import java.util.Comparator;

class NumericAwareComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        Comparable key1 = null;
        Comparable key2 = null;
        try
        {
            key1 = Integer.valueOf(o1.toString());
            key2 = Integer.valueOf(o2.toString());
        } catch (Exception e)
        {
            return ((Comparable) o1).compareTo(o2);
        }

        return key1.compareTo(key2);
    }
}
