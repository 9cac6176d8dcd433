/*
 * Implements a Set as the keys of a HashBase, each mapped to one shared marker object, so
 * membership, add and remove are single map calls; a package-private constructor uses a
 * LinkedHashBase instead. The map field is transient, so custom serialization writes the capacity,
 * load factor, size and then every element. Reading builds a HashBase, or a LinkedHashBase for a
 * LinkedMapBackedSet, with that capacity before re-adding the elements. clone gives the copy its
 * own clone of the backing map.
 */
package com.fenbetix.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class MapBackedSet extends AbstractSet
        implements Set, Cloneable, Serializable {
    static final long serialVersionUID = -5024744406713321676L;

    private transient HashBase map;

    /**
     * Every key maps to this one object; add and remove compare against it to report whether the
     * set changed.
     */
    private static final Object PRESENT = new Object();

    public MapBackedSet() {
        map = new HashBase();
    }

    public MapBackedSet(Collection c) {
        // Sizes the map so the elements fit under a 0.75 load factor, with a floor of 16. Example:
        // 30 elements give (int)(30 / 0.75) + 1 = 41; 5 elements give 7, raised to 16.
        map = new HashBase(Math.max((int) (c.size() / .75f) + 1, 16));
        addAll(c);
    }

    public MapBackedSet(int initialCapacity, float loadFactor) {
        map = new HashBase(initialCapacity, loadFactor);
    }

    public MapBackedSet(int initialCapacity) {
        map = new HashBase(initialCapacity);
    }


    /**
     * dummy is never read; it only gives this constructor a signature distinct from (int, float)
     * so it can choose LinkedHashBase.
     */
    MapBackedSet(int initialCapacity, float loadFactor, boolean dummy) {
        map = new LinkedHashBase(initialCapacity, loadFactor);
    }

    public Iterator iterator() {
        return map.keySet().iterator();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    public boolean add(Object o) {
        // Reports a change only when put returned null as the previous value.
        return map.put(o, PRESENT) == null;
    }

    public boolean remove(Object o) {
        // Only a removed PRESENT value counts as a removal, so a key that was absent yields false.
        return map.remove(o) == PRESENT;
    }

    public void clear() {
        map.clear();
    }


    public Object clone() {
        try {
            MapBackedSet newSet = (MapBackedSet) super.clone();
            // super.clone copies only the field reference, so without this line the clone and the
            // original would share one map and see each other's changes.
            newSet.map = (HashBase) map.clone();
            return newSet;
        } catch (CloneNotSupportedException e) {
// this should be impossible, since we support clone
            throw new InternalError();
        }
    }

    private synchronized void writeObject(ObjectOutputStream s)
            throws IOException {
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        // Writes no map data because the map field is transient; everything the map holds is
        // written by hand below.
        s.defaultWriteObject();

        // Write out HashBase capacity and load factor
        s.writeInt(map.capacity());
        // Capacity and load factor come first because readObject needs them to build the map
        // before it reads any element.
        s.writeFloat(map.loadFactor());

        // Write out size
        s.writeInt(map.size());

        // Write out all elements in the proper order.
        for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
            // The size written above tells readObject how many element objects follow.
            s.writeObject(i.next());
            if (testFlag) break;
        }
    }

    private synchronized void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        // Read in any hidden stuff
        s.defaultReadObject();

// Read in HashBase capacity and load factor and create backing HashBase
        boolean testFlag = false;
        if (MibBrowserUtil.getFlags() != null) testFlag = true;
        int capacity = s.readInt();
        float loadFactor = s.readFloat();
        // The subclass check chooses the map type, because the map is transient and its type is
        // not stored in the stream.
        map = this instanceof LinkedMapBackedSet ?
                new LinkedHashBase(capacity, loadFactor) :
                new HashBase(capacity, loadFactor);

// Read in size
        int size = s.readInt();

// Read in all elements in the proper order.
        for (int i = 0; i < size; i++) {
            Object e = s.readObject();
            // Re-adds each element with the shared marker; the loop reads exactly the count that
            // writeObject wrote.
            map.put(e, PRESENT);
            if (testFlag) break;
        }
    }
}
