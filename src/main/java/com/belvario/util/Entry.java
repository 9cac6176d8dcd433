/*
 * Holds one node of an IntHashMap bucket chain: an int key, its value and the next node in the
 * same bucket.
 */
package com.belvario.util;

class Entry {
    public int key;
    public Object value;
    public Entry next;
    private final IntHashMap intHashMap;

    Entry(IntHashMap intHashMap, int key, Object value, Entry next) {
        this.intHashMap = intHashMap;
        this.key = key;
        this.value = value;
        this.next = next;
    }
}
