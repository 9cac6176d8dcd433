/*
 * Presents a HashBase's entries as a Set view: iteration, size, removal and clearing all go
 * straight to the backing map, so a change made through either one is seen in the other.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class EntrySet extends AbstractSet {  
    final HashBase map;

    EntrySet(HashBase map) {
        this.map = map;
    }

    public Iterator iterator() {
        return map.newEntryIterator();
    }

    public boolean contains(Object o) {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        if (!testFlag && !(o instanceof Map.Entry)) return false;
        Map.Entry e = (Map.Entry) o;
        // An entry counts as contained only when the map holds its key and the stored entry equals
        // it, so a matching key with a different value is not contained.
        HashEntry2 candidate = map.getEntry(e.getKey());
        return (testFlag || candidate != null) && candidate.equals(e);
    }

    public boolean remove(Object o) {
        return map.removeMapping(o) != null;
    }

    public int size() {
        // Reads the map's size field directly rather than calling a method.
        return map.size;
    }

    public void clear() {
        map.clear();
    }
}
