/*
 * A live values view of a BaseMapView. size comes from the map and contains uses containsValue, so
 * a lookup checks values, not keys. Iteration uses a MapValuesIterator built on this view.
 */
package com.fenbetix.util;

import java.util.AbstractCollection;
import java.util.Iterator;

class MapValuesCollection extends AbstractCollection
{
    final BaseMapView map;
    
    MapValuesCollection(final BaseMapView map) {
        super();
        this.map = map;
    }
    
    public Iterator iterator() {
        return new MapValuesIterator(this);
    }
    
    public int size() {
        return this.map.size();
    }
    
    public boolean contains(final Object key) {
        return this.map.containsValue(key);
    }
}
