package com.fenbetix.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks the keys of a MapKeySetView through its map's entry set; remove deletes the current entry
 * from that map.
 */
class MapKeySetIterator implements Iterator
{
    private final Iterator entryIterator;

    MapKeySetIterator(final MapKeySetView view) {
        entryIterator = view.map.entrySet().iterator();
    }

    public boolean hasNext() {
        return entryIterator.hasNext();
    }

    public Object next() {
        return ((Map.Entry) entryIterator.next()).getKey();
    }

    public void remove() {
        entryIterator.remove();
    }
}
