/*
 * Walks the entries of a HashBase table from the highest slot down to slot 0, following each
 * slot's chain before moving to the next non-empty slot. Subclasses step with nextNode. remove
 * deletes the last returned entry by key through the owner and then adopts the owner's new
 * modification count, so only changes made outside this iterator cause
 * ConcurrentModificationException.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class BaseIterator implements Iterator {
    HashEntry2 next;    // next entry to return
    int expectedModCount;    // For fast-fail 
    int index;        // current slot 
    HashEntry2 current;    // current entry

    final HashBase owner;


    BaseIterator(HashBase owner) {
        this.owner = owner;
        this.expectedModCount = owner.modCount;
        HashEntry2[] t = owner.table;
        int i = t.length;
        HashEntry2 n = null;
        if (owner.size != 0) { // advance to first entry
            // Scans downward for the last non-null slot. index ends at the slot holding next, so
            // nextNode resumes its scan below that slot.
            while (i > 0 && (n = t[--i]) == null)
                ;
        }
        next = n;
        index = i;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    HashEntry2 nextNode() {
        if (owner.modCount != expectedModCount)
            throw new ConcurrentModificationException();
        HashEntry2 e = next;
        if (e == null)
            throw new NoSuchElementException();

        HashEntry2 n = e.next;
        HashEntry2[] t = owner.table;
        int i = index;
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
        // Clearing current makes a second remove without an intervening nextNode throw
        // IllegalStateException.
        current = null;
        owner.removeEntryForKey(k);
        expectedModCount = owner.modCount;
    }

}
