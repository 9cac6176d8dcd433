/*
 * Holds two ints set by the constructor and read back only through the static getFirst and
 * getSecond accessors.
 */
package com.fenbetix.util;

class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        super();
        this.first = first;
        this.second = second;
    }

    static int getFirst(IntPair pair) {
        return pair.first;
    }

    static int getSecond(IntPair pair) {
        return pair.second;
    }
}
