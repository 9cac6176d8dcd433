/*
 * A Set view of a CustomMap's keys: iteration, size, membership, removal and clearing all go
 * straight to the map, so changes made through the view change the map.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;

class KeySet extends AbstractSet
{
    private final CustomMap map;

    private KeySet(CustomMap map)
    {
        this.map = map;
    }

    public Iterator iterator()
    {
        return map.keyIterator();
    }

    public int size()
    {
        return map.count;
    }

    public boolean contains(Object o)
    {
        return map.containsKey(o);
    }

    public boolean remove(Object o)
    {
        return map.removeEntryForKey(o) != null;
    }

    public void clear()
    {
        map.clear();
    }

    KeySet(CustomMap map, CustomMapAccess access)
    {
        this(map);
    }

}
