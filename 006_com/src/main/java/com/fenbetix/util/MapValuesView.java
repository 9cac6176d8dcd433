/*
 * A Collection view of a CustomMap's values: size, contains, iteration and clear all go straight
 * to the map, so the view holds no copy.
 */
package com.fenbetix.util;

import java.util.AbstractCollection;
import java.util.Iterator;

class MapValuesView extends AbstractCollection {

    private final CustomMap map;

	private MapValuesView( CustomMap map ) {
        this.map = map; 
    }

    public Iterator iterator() {
        return map.iterator();
    }

    public int size() {
        return map.size;
    }

    public boolean contains(Object value) {
        return map.containsValue(value);
    }

    public void clear() {
        map.clear();
    }
}
