/*
 * Holds one int key and its object as a node in an IntHashtable bucket chain.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * This class represent single entry in IntHashtable.
 */
class IntHashEntry implements Serializable {
    public int key;
    public Object data;
    /**
     * Next entry in the same bucket; null ends the chain.
     */
    public IntHashEntry next;
    final IntHashtable owner;

    IntHashEntry(IntHashtable owner, int key, Object data, IntHashEntry next) {
        this.owner = owner;
        this.key = key;
        this.data = data;
        this.next = next;
    }
}
