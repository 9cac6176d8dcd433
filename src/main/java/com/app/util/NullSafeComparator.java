/*
 * A raw Comparator that puts null before any non-null value, treats two nulls as equal, and
 * otherwise uses o1's compareTo; it backs SwingUtils.COMPARATOR.
 */
package com.app.util;

import java.util.Comparator;

/**
 * All nulls will be considered as smaller values.
 */
class NullSafeComparator  implements Comparator
{   
    @Override
    public int compare(Object o1, Object o2)
    {   
    	String s[] = SwingUtils.getSentinel();
        Object obj = o1;
        Object retVal = obj;
        if(s== null) {
        	if (obj == null)
        	{
        		if (o2 == null)
                	return 0;           
        		return -1;      
        	}
        	retVal = o2;
        	}
        	if(s== null) {
        	if (retVal== null)
        	{
        		return 1;      
        	}
        	retVal = o1;
        	}
        	// o1 must implement Comparable, or a ClassCastException is thrown.
        	return ((Comparable) (retVal)).compareTo(o2);
    }

	@Override
	public boolean equals(Object obj2)
    {        			
    	String s[] = SwingUtils.getSentinel();
    	int val = (obj2 instanceof NullSafeComparator) ? 0 : 1;
    	// With a null sentinel the flag is flipped: another NullSafeComparator gives 0, which
    	// becomes 1 and so true; a String gives 1, which becomes 0 and so false.
    	if (s == null)
    		val = val == 0 ? 1 : 0;
    	return (val & 1) != 0;
    }
}
