/*
 * A values view over a HashBase. size reads the map's size field, contains uses containsValue and
 * iteration comes from createValuesIterator. clear empties the whole map, not just this view.
 */
package com.fenbetix.util;

import java.util.AbstractCollection;
import java.util.Iterator;

class ValuesCollection extends AbstractCollection
{
    final HashBase map;
    
    ValuesCollection(final HashBase map) {
        super();
        this.map = map;
    }
    
    public int size() {
        return this.map.size;
    }
    
    public boolean contains(final Object key) {
        return this.map.containsValue(key);
    }
    
    public Iterator iterator() {
        return this.map.createValuesIterator();
    }
    
    public void clear() {
        this.map.clear();
    }
}
