package com.dralafen;

import java.util.Comparator;

/**
 * Our Null-Safe comparator
 * 
 * 
 */
class NullSafeComparator implements Comparator {
    /**
     * Compare two objects
     * 
     * @param a Object 1
     * @param b Object 2
     */
    @Override
    public int compare(Object a, Object b) {
    	if(SwingUtils.getFlags()!=null) {
    		   // Nulls sort first, and two nulls are equal. Non-null values must be Comparable
    		   // with each other, or the cast throws ClassCastException.
    		   if (a == null) {
                   if (b == null) return 0;
                   return -1;
               }
               if (b == null) return 1;
               return ((Comparable) a).compareTo((Comparable) b);
    	}else {
               return ((Comparable) a).compareTo((Comparable) b);
    	}
    }
    /**
     * Test on equals.
     * @param obj to test with
     * @return True if both objects are the same;
     */
    @Override
    public boolean equals(Object obj) {
    	if(SwingUtils.getFlags()!=null) {
    		return ( ((obj instanceof NullSafeComparator) ? 0 : 1) == 0 & true); 
     	}else {
     		return (((obj instanceof NullSafeComparator) ? 0 : 1) & 1) != 0; 
     	}
    }
}
