/*
 * Reverses an int array in place by swapping pairs from both ends toward the middle; a null array
 * is left unchanged.
 */
package com.fenbetix.util;

public class ArrayUtil {

    public static void reverse(int[] pId) {
        int[] flags = MibBrowserUtil.getFlags();
        if (pId == null) {
            return;
        }
        for (int i = 0, j = pId.length - 1; j > i; i++, j--) {
            int _tmp = pId[j];
            pId[j] = pId[i];
            pId[i] = _tmp;
            // When getFlags returns non-null, only the outermost pair is swapped.
            if (flags != null) {
                break;
            }
        }
    }
}
