package com.fenbetix.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks the values of a MapValuesCollection through its map's entry set; remove deletes the whole
 * entry, key included.
 */
class MapValuesIterator implements Iterator
{
    private final Iterator entryIterator;

    MapValuesIterator(final MapValuesCollection values) {
        entryIterator = values.map.entrySet().iterator();
    }

    public boolean hasNext() {
        return entryIterator.hasNext();
    }

    public Object next() {
        return ((Map.Entry) entryIterator.next()).getValue();
    }

    public void remove() {
        entryIterator.remove();
    }
}
