package com.bratavik.common.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Small property set kept as a list of ComparablePair sorted by name, which serializes smaller
 * than a Hashtable. Not synchronized; the owning bean synchronizes.
 */
public class CompactProperties implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedList<ComparablePair> properties = new LinkedList<ComparablePair>();

    /** The pair stored under key, or null. */
    public ComparablePair getPropertyPair(Comparable key) {
        for (ComparablePair pair : properties) {
            if (pair.name.equals(key)) {
                return pair;
            }
        }
        return null;
    }

    /** The value stored under key, or null. */
    public Object getProperty(Comparable key) {
        ComparablePair pair = getPropertyPair(key);
        return pair == null ? null : pair.value;
    }

    /** Stores the value under key, replacing an earlier value; returns the earlier value or null. */
    public Object put(Comparable key, Object value) {
        ComparablePair pair = getPropertyPair(key);
        if (pair != null) {
            Object old = pair.value;
            pair.value = value;
            return old;
        }
        int i = 0;
        for (Iterator<ComparablePair> it = properties.iterator(); it.hasNext(); i++) {
            if (it.next().name.compareTo(key) > 0) {
                break;
            }
        }
        properties.add(i, new ComparablePair(key, value));
        return null;
    }

    /** Stores the pair's value under its name. */
    public Object put(ComparablePair pair) {
        return put(pair.name, pair.value);
    }

    /** Copies every pair of the other set into this one. */
    public void putAll(CompactProperties other) {
        for (ComparablePair pair : other.properties) {
            put(pair.name, pair.value);
        }
    }

    /** Removes the pair stored under key; returns its value or null. */
    public Object remove(Comparable key) {
        ComparablePair pair = getPropertyPair(key);
        if (pair == null) {
            return null;
        }
        properties.remove(pair);
        return pair.value;
    }

    /** The pairs in name order (the live list). */
    public LinkedList<ComparablePair> getProperties() {
        return properties;
    }

    public int size() {
        return properties.size();
    }
}
