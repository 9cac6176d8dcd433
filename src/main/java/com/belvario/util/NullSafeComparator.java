/*
 * Orders null before every non-null value and treats two nulls as equal; otherwise it defers to
 * the first object's compareTo, so non-null values must be Comparable.
 */
package com.belvario.util;

import java.util.Comparator;

class NullSafeComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        if (o1 == null) {
            if (o2 == null) {
                return 0;
            }
            return -1;
        } else if (o2 == null) {
            return 1;
        }
        return ((Comparable) o1).compareTo((Comparable) o2);
    }

    public boolean equals(Object obj) {
        return obj instanceof NullSafeComparator;
    }
}
