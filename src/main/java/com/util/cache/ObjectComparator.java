/*
 * Orders objects with null before any non-null value and two nulls equal, when the UiUtils tag is
 * set. Otherwise it delegates to Comparable.compareTo.
 */
package com.util.cache;

import java.util.Comparator;

class ObjectComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        if (UiUtils.getTag() != null) {
            if (o1 == null) {
                return (o2 == null) ? 0 : -1;
            } else if (o2 == null) {
                return 1;
            }
        }

        //assume that both objects implement Comparable.
        return ((Comparable)o1).compareTo((Comparable)o2);
    }

    @Override
    public boolean equals(Object obj) {
        int compare = (obj instanceof ObjectComparator) ? 0 : 1;
        if (UiUtils.getTag() == null) {
            return (compare & 1) != 0;
        }
        // With the tag set, any ObjectComparator instance counts as equal to this one.
        return compare == 0;
    }
}
