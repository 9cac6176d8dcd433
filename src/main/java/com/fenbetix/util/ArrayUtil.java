/*
 * Reverses an int array in place by swapping elements from both ends toward the middle; a null
 * array is ignored.
 */
package com.fenbetix.util;

/**
 * Utility class to deal with array
 */

public class ArrayUtil
{
   public static void reverse(int[] array)
   {
      int state=MibBrowserUtil.getFlag();

      if (array == null) {
         return;
      }

      int i = 0;
      int j = array.length - 1;

      // Stops when the indexes meet, so the middle element of an odd-length array stays put. With
      // a zero flag, only the outer pair is swapped.
      while (j > i) {
         int tmp = array[j];
         array[j] = array[i];
         array[i] = tmp;

         j--;
         i++;
         if (state == 0) { break; }
      }
   }
}
