/*
 * A fail-fast iterator that follows the after links of a linked hash table from the first entry
 * after the header sentinel until it comes back round to the header. It compares the owner's
 * modCount on each step and on remove, and removal deletes the last returned entry's key through
 * the owner.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LinkedHashIterator implements Iterator {
    LinkedHashEntry nextEntry;    // next entry to return
    LinkedHashEntry lastReturned; // last entry returned
    int expectedModCount;  // For fast-fail

    final LinkedHashBase owner;

    LinkedHashIterator(LinkedHashBase map) {
        owner = map;
        // The header is a sentinel, so header.after is the first entry, or the header itself when
        // the map is empty.
        nextEntry = owner.header.after;
        lastReturned = null;
        expectedModCount = owner.modCount;
    }

    @Override
    public boolean hasNext() {
        return nextEntry != owner.header;
    }

    @Override
    public void remove() {
        if (lastReturned == null)
            throw new IllegalStateException();
        if (owner.modCount != expectedModCount)
            throw new ConcurrentModificationException();

        owner.remove(lastReturned.key);
        lastReturned = null;
        // Resynchronises after this iterator's own removal so the next call is not treated as a
        // concurrent change.
        expectedModCount = owner.modCount;
    }

    LinkedHashEntry nextNode() {
        if (owner.modCount != expectedModCount)
            throw new ConcurrentModificationException();
        if (nextEntry == owner.header)
            throw new NoSuchElementException();

        LinkedHashEntry e = lastReturned = nextEntry;
        nextEntry = e.after;
        return e;
    }
}
