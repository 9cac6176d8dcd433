/*
 * Reverses an int array in place, swapping pairs from both ends.
 */
package com.fenbetix.util;

public class IntArrayReverser {
  /**
   * Reverse an array of int.
   */
  public static void reverse(int[] content) {
    if (content == null) {
      return;
    }

    int left = 0;
    int right = content.length - 1;

    // The middle element of an odd-length array stays put; for an empty array right starts at -1
    // and the loop never runs.
    while (right > left) {
      int temp = content[right];
      content[right] = content[left];
      content[left] = temp;
      right--;
      left++;
    }
  }
}
