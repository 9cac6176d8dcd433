/*
 * Iterates over the values of a MapValuesCollection's underlying map by walking its entry set and
 * returning each entry's value; remove deletes the current entry from that map.
 */
package com.fenbetix.util;

import java.util.Iterator;
import java.util.Map;

class ValueIterator implements Iterator
{
    private Iterator entryIterator;
    private final MapValuesCollection map;

    ValueIterator(MapValuesCollection map)
    {
        this.map = map;
        entryIterator = MapValuesCollection.getMap(this.map).entrySet().iterator();
    }

    public boolean hasNext()
    {
        return entryIterator.hasNext();
    }

    public Object next()
    {
        return ((Map.Entry)entryIterator.next()).getValue();
    }

    public void remove()
    {
        entryIterator.remove();
    }
}
