/*
 * Iterates over the keys of a NamedMap's underlying map by walking its entry set and returning
 * each entry's key; remove deletes that entry from the map.
 */
package com.fenbetix.util;

import java.util.Iterator;
import java.util.Map;

class KeyIterator implements Iterator
{
    private Iterator entryIterator;
    private final NamedMap map;

    KeyIterator(NamedMap map)
    {
        this.map = map;
        entryIterator = NamedMap.getMap(this.map).entrySet().iterator();
    }

    public boolean hasNext()
    {
        return entryIterator.hasNext();
    }

    public Object next()
    {
        return ((Map.Entry)entryIterator.next()).getKey();
    }

    public void remove()
    {
        entryIterator.remove();
    }
}
