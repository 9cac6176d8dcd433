package com.app.util;

/**
 * One node of an IntMap bucket chain: the int key, its value, and the next node of the same
 * bucket.
 */
class IntMapEntry
{
    int key;
    Object data;
    IntMapEntry next;
    final IntMap owner;

    IntMapEntry(IntMap owner, int key, Object data, IntMapEntry next)
    {
        this.owner = owner;
        this.key = key;
        this.data = data;
        this.next = next;
    }
}
