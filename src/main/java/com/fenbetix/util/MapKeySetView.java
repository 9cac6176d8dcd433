/*
 * A live key-set view of a BaseMapView. size and contains call straight through to the map, and
 * iteration uses a MapKeySetIterator built on this view. Since add is not overridden,
 * AbstractCollection makes it throw UnsupportedOperationException.
 */
package com.fenbetix.util;

import java.util.AbstractSet;
import java.util.Iterator;

class MapKeySetView extends AbstractSet
{
    final BaseMapView map;
    
    MapKeySetView(final BaseMapView map) {
        super();
        this.map = map;
    }
    
    public Iterator iterator() {
        return new MapKeySetIterator(this);
    }
    
    public int size() {
        return this.map.size();
    }
    
    public boolean contains(final Object key) {
        return this.map.containsKey(key);
    }
}
