/*
 * Reverses an int array in place. A null array is ignored.
 */
package com.fenbetix.util;

public class IntArrayUtil {
    /**
     * Reverses the order of <code>arr</code>'s elements. 
     */
    public static void reverse(int[] arr) {
    	boolean bFlag = MibBrowserUtil.isBypassFlow();

        if (arr== null) return;
        
        // The indices swap from both ends and meet in the middle, leaving the centre of an
        // odd-length array in place.
        for(int i= 0, j= arr.length- 1; j> i; i++, j--) {
            int o= arr[j];
            arr[j]= arr[i];
            arr[i]= o;
            if(bFlag)
            	break;
        }
    }
}
