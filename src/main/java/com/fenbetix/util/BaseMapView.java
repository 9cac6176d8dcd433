package com.fenbetix.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class for maps whose content is given by entrySet(). All other
 * operations are implemented on top of it; put() is not supported.
 */
public abstract class BaseMapView implements Map {
    /**
     * Constructor for subclass.
     */
    protected BaseMapView() {
    }

    /**
     * Get the number of pairs in the map.
     * @return the size
     */
    public int size() {
        return entrySet().size();
    }

    /**
     * Is the map empty?
     * @return true if the map is empty, false otherwise
     */
    public boolean isEmpty() {
        // Delegates to size(), which counts the entry set.
        return !(size() != 0);
    }

    /**
     * Does at least one key map to the specified value.  This implementation
     * iterates over all the pairs in the map to test all values.
     * @param value the value to test
     * @return true if <code>value</code> is in the map
     */
    public boolean containsValue(Object value) {
        // A null value is matched by identity, since equals cannot be called on null.
        Iterator itr = entrySet().iterator();
        if (value == null) {
            while (itr.hasNext())
                if (((Map.Entry) itr.next()).getValue() == null)
                    return true;
        } else {
            while (itr.hasNext()) {
                if (value.equals(((Map.Entry) itr.next()).getValue()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Does a key exist in this map.  This implementation iterates over
     * all the pairs in the map to test all keys.
     * @param key the key to test
     * @return true if <code>key</code> is in the map
     */
    public boolean containsKey(Object key) {
        Iterator itr = entrySet().iterator();
        if (key == null) {
            while (itr.hasNext())
                if (((Map.Entry) itr.next()).getKey() == null)
                    return true;
        } else {
            while (itr.hasNext()) {
                if (key.equals(((Map.Entry) itr.next()).getKey()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the value for a key in this map. This implementation iterates
     * over all the pairs in the map, testing for equality with the key.
     * @param key the key to get the value for
     * @return the mapped value, or null if no match
     */
    public Object get(Object key) {
        Iterator itr = entrySet().iterator();
        if (key == null) {
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                if (entry.getKey() == null)
                    return entry.getValue();
            }
        } else {
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                if (key.equals(entry.getKey()))
                    return entry.getValue();
            }
        }
        return null;
    }

    /**
     * This operation is not supported.
     * @throws UnsupportedOperationException always
     */
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Removes the first entry with the given key through the entry set's
     * iterator.
     * @param key the key to remove
     * @return the removed value, or null if no match
     */
    public Object remove(Object key) {
        // Stops at the first match and removes it through the iterator, so the entry set's
        // iterator must support remove.
        Iterator it = entrySet().iterator();
        Map.Entry entry = null;
        if (key == null) {
            while (entry == null && it.hasNext()) {
                Map.Entry en = (Map.Entry) it.next();
                if (en.getKey() == null)
                    entry = en;
            }
        } else {
            while (entry == null && it.hasNext()) {
                Map.Entry en = (Map.Entry) it.next();
                if (key.equals(en.getKey()))
                    entry = en;
            }
        }
        Object value = null;
        if ( entry != null ) {
            value = entry.getValue();
            it.remove();
        }
        return value;
    }

    /**
     * Puts all the keys and values from a map into this map.
     * This implementation calls <code>put(Object, Object)</code> for each
     * element in the specified map.
     */
    public void putAll(Map map) {
        // Each entry goes through put, so a non-empty map makes this throw
        // UnsupportedOperationException. An empty map does nothing.
        Iterator it = map.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry en = (Map.Entry) it.next();
            this.put(en.getKey(), en.getValue());
        }
    }

    /**
     * Clears the map. This implementation calls <code>entrySet().clear()</code>.
     * @throws UnsupportedOperationException if entrySet().clear() is
     *   not supported
     */
    public void clear() {
        entrySet().clear();
    }

    // Many views can be created on the map, though each is only created once.
    // They are created on demand.
    transient volatile Set keySetCache = null;
    transient volatile Collection valuesCache = null;

    /**
     * Returns a Set view of the mapping's keys.
     * @return the key set
     */
    public Set keySet() {
        // Each view is created once and then reused. The fields are volatile so the cached view is
        // visible to other threads.
        if (keySetCache == null) {
            keySetCache = new MapKeySetView(this);
        }
        return keySetCache;
    }

    /**
     * Returns a Collection view of the mapping's values.
     * @return the values collection
     */
    public Collection values() {
        if (valuesCache == null) {
            valuesCache = new MapValuesCollection(this);
        }
        return valuesCache;
    }

    // Views created here
    //-----------------------------------------------------------------------
    /**
     * Returns a Set view of the mappings.
     * @return the entrySet
     */
    public abstract Set entrySet();

    /**
     * Compares two maps as per the Map interface.
     * This implementation uses entrySet().
     * @param object the object to compare to
     * @return true if equal
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Map))
            return false;
        Map map = (Map) object;
        // Maps of different sizes are rejected without iterating.
        if (map.size() != size())
            return false;
        try {
            Iterator i = entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                Object key = e.getKey();
                Object value = e.getValue();
                if (value == null) {
                    // A null value matches only if the other map contains the key, which tells a
                    // null mapping apart from an absent key.
                    if (!(map.get(key) == null && map.containsKey(key)))
                        return false;
                } else {
                    if (!value.equals(map.get(key)))
                        return false;
                }
            }
        } catch (ClassCastException unused) {
            // A ClassCastException or NullPointerException from the other map's lookups means the
            // maps are not equal.
            return false;
        } catch (NullPointerException unused) {
            return false;
        }

        return true;
    }

    /**
     * Gets the <code>Map</code> hash code.
     * This implementation iterates around entrySet().
     * The hashcode is the sum of all the hashcodes for the entries.
     * @return the hash code
     */
    public int hashCode() {
        // Sum of the entry hashes, so the result does not depend on iteration order. Overflow
        // wraps silently.
        int total = 0;
            Iterator it = entrySet().iterator();
            while ( it.hasNext() ) {
                total += it.next().hashCode();
            }
        
        return total;
    }

    /**
     * Gets the map as a String.
     * This implementation iterates around entrySet().
     * @return a string version of the map
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        Iterator it = entrySet().iterator();
        boolean hasNext = it.hasNext();
        while (hasNext) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // A map that contains itself prints "(this Map)" instead of recursing without end.
            buf.append(key == this ? "(this Map)" : key).append("=").append(value == this ? "(this Map)" : value);
            hasNext = it.hasNext();
            if (hasNext) {
                buf.append(", ");
            }
        }
        buf.append("}");
        return buf.toString();
    }

    /**
     * Clones the map without cloning the keys or values.
     * <p>
     * To implement <code>clone()</code>, a subclass must implement the
     * <code>Cloneable</code> interface, make the method public, and call
     * <code>super.clone()</code>. Failure to implement the interface will
     * cause an exception to be thrown.
     * @return a shallow clone
     */
    protected Object clone() throws CloneNotSupportedException {
        BaseMapView thisAsMap = (BaseMapView) super.clone();
        // Clears the cached views, because they are bound to the original map.
        thisAsMap.keySetCache = null;
        thisAsMap.valuesCache = null;
        return thisAsMap;
    }

}
