/*
 * A fail-fast iterator over a chained hash table that walks buckets from the highest index down to
 * zero and, within a bucket, follows the next links. It keeps the next entry and the bucket index
 * it came from, checks the owner's modCount on each step, and lets remove delete the last returned
 * entry by key.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class HashIterator implements Iterator {
    HashEntry next;	// next entry to return
    int expectedModCount;	// For fast-fail
    int index;		// current slot
    HashEntry current;	// current entry

    final HashBase owner;

    HashIterator(HashBase map) {
        owner = map;
        expectedModCount = map.modCount;
        HashEntry[] t = map.table;
        int i = t.length;
        HashEntry n = null;
        if (map.size != 0) { // advance to first entry
            while (i > 0 && (n = t[--i]) == null);
        }
        next = n;
        index = i;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    HashEntry nextNode() {
        if (owner.modCount != expectedModCount)
            throw new ConcurrentModificationException();
        HashEntry e = next;
        if (e == null)
            throw new NoSuchElementException();

        HashEntry n = e.next;
        HashEntry[] t = owner.table;
        int i = index;
        // Once a chain ends, drops to lower slots until one is non-empty or slot 0 has been
        // passed.
        while (n == null && i > 0)
            n = t[--i];
        index = i;
        next = n;
        return current = e;
    }

    @Override
    public void remove() {
        if (current == null)
            throw new IllegalStateException();
        if (owner.modCount != expectedModCount)
            throw new ConcurrentModificationException();
        Object k = current.key;
        current = null;
        owner.removeEntryForKey(k);
        // Picks up the owner's own count change, so this iterator can keep going after its own
        // removal.
        expectedModCount = owner.modCount;
    }

}
