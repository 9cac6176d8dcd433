package com.fenbetix.util;

import java.util.Collection;
import java.util.Set;

/**
 * <tt>MapBackedSet</tt> whose elements are kept in a
 * <tt>LinkedHashBase</tt> instance.
 *
 * @see     Collection
 * @see	    Set
 */

public class LinkedMapBackedSet extends MapBackedSet
	implements Set, Cloneable, java.io.Serializable {

    /**
     * Constructs an empty linked set with the specified initial
     * capacity and load factor.
     *
     * @param      initialCapacity   the initial capacity of the hash map
     * @param      loadFactor        the load factor of the hash map
     */
    public LinkedMapBackedSet(int initialCapacity, float loadFactor) {
        // Uses the package-private constructor, which backs the set with a LinkedHashBase instead
        // of a HashBase.
        super(initialCapacity, loadFactor, true);
    }

    /**
     * Constructs an empty LinkedMapBackedSet instance with the specified
     * initial capacity and the load factor 0.75.
     *
     * @param   initialCapacity   the initial capacity of the LinkedMapBackedSet
     */
    public LinkedMapBackedSet(int initialCapacity) {    
	super(initialCapacity, .75f, true);
    }

    /**
     * Constructs a new, empty linked set with the initial
     * capacity 16 and load factor 0.75.
     */
    public LinkedMapBackedSet() {
	super(16, .75f, true);
    }

    /**
     * Constructs a new linked set with the same elements as the
     * specified collection.  The linked set is created with the
     * load factor 0.75 and an initial capacity of twice the size of
     * the specified collection, but at least 11.
     *
     * @param c  the collection whose elements are to be placed into
     *           this set.
     * @throws  NullPointerException if the specified collection is null.
     */
    public LinkedMapBackedSet(Collection c) {
	// Sized differently from MapBackedSet(Collection): 10 elements give a capacity of 20, while 3
	// give 6, raised to 11.
	super(Math.max(2*c.size(), 11), .75f, true);
	// Elements are added, and so kept, in the collection's iteration order.
	addAll(c);
    }
}
