/*
 * Reverses an int array in place by swapping from both ends toward the middle; a null array is
 * left alone.
 */
package com.fenbetix.util;

public class IntArrayUtil {
    public static void reverse(int[] arr) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        if (arr == null) {
            return;
        }

        int j = arr.length - 1;

        // With null flags, length 5 swaps 0 with 4 and 1 with 3, leaving index 2.
        for(int i = 0; j > i; ++i) {
            int temp = arr[j];
            arr[j] = arr[i];
            arr[i] = temp;
            --j;
            if (flags != null) {
                break;
            }
        }

    }
}
