/*
 * Holds two ints fixed at construction, read through static getters that take the pair.
 */
package com.fenbetix.util;

class IntPair {
  private int first;

  private int second;

  public IntPair(int a, int b) {
    first = a;
    second = b;
  }

  static int getFirst(IntPair _this) {
    return _this.first;
  }

  static int getSecond(IntPair _this) {
    return _this.second;
  }
}
