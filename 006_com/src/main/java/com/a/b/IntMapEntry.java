/*
 * Holds one key/value pair of IntHashMap plus the link to the next entry in the same bucket chain.
 */
package com.a.b;

class IntMapEntry {
    public int key;
    public Object data;
    public IntMapEntry next;
    private final IntHashMap owner;

    IntMapEntry(IntHashMap oldOwner, int oldKey, Object oldData, IntMapEntry oldNext) {
        owner = oldOwner;
        key = oldKey;
        data = oldData;
        next = oldNext;
    }
}
