/*
 * Presents a BaseMapView's values as a Collection that reads through to the map: size and contains
 * delegate to it, and each iterator is a ValueIterator built on this collection.
 */
package com.fenbetix.util;

import java.util.AbstractCollection;
import java.util.Iterator;

class MapValuesCollection extends AbstractCollection {
    private final BaseMapView map;

    MapValuesCollection(BaseMapView map) {
        super();
        this.map = map;
    }

    public Iterator iterator() {
        return new ValueIterator(this);
    }

    public int size() {
        return this.map.size();
    }

    public boolean contains(Object value) {
        return this.map.containsValue(value);
    }

    static BaseMapView getMap(MapValuesCollection collection) {
        return collection.map;
    }
}
