/*
 * Set view of a HashBase's entries that keeps only the map reference: iteration, size, removal and
 * clear all go straight to the map, so a change made through either one shows in the other.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class EntrySetView extends AbstractSet {
    final HashBase map;

    EntrySetView(HashBase map) {
        this.map = map;
    }

    public Iterator iterator() {
        return this.map.entryIterator();
    }

    public boolean contains(Object o) {
        int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
        }

        Map.Entry entry = (Map.Entry)o;
        HashEntry candidate = this.map.getEntry(entry.getKey());
        if (flags == null) {
            // The stored entry is found by key and compared with equals, so a key missing from the
            // map gives false.
            return candidate == null?false:candidate.equals(entry);
        } else {
            return candidate.equals(entry);
        }
    }

    public boolean remove(Object o) {
        // True only when removeMapping returned the removed entry.
        return this.map.removeMapping(o) != null;
    }

    public int size() {
        return this.map.size;
    }

    public void clear() {
        this.map.clear();
    }
}
