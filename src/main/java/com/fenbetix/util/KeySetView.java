/*
 * Set view of a HashBase's keys that keeps only the map reference: iteration, size, lookup,
 * removal and clear all go straight to the map, so changes show in both.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;

class KeySetView extends AbstractSet {
    final HashBase map;

    KeySetView(HashBase map) {
        this.map = map;
    }

    public Iterator iterator() {
        return this.map.keyIterator();
    }

    public int size() {
        return this.map.size;
    }

    public boolean contains(Object o) {
        return this.map.containsKey(o);
    }

    public boolean remove(Object o) {
        // True only when the map held an entry for the key.
        return this.map.removeEntryForKey(o) != null;
    }

    public void clear() {
        this.map.clear();
    }
}
