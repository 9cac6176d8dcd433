/*
 * Walks the entries of a LinkedHashMap2 in list order, starting at the entry after owner.header
 * and stopping when the chain leads back to owner.header. advance() hands out each entry in turn
 * and, when MibBrowserUtil.isAlternateFlow() is false, checks owner.modCount and records the entry
 * so remove() can delete it by key through the owner. Concrete subclasses supply next().
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * LinkedHashMap iterator.
 */
abstract class LinkedHashIterator implements Iterator {
    LinkedHashEntry nextEntry;
    LinkedHashEntry lastReturned = null;

    /**
     * The modCount value that the iterator believes that the backing
     * List should have.  If this expectation is violated, the iterator
     * has detected concurrent modification.
     */
    int expectedModCount;

    final LinkedHashMap2 owner;

    LinkedHashIterator(LinkedHashMap2 m) {
        owner = m;
        nextEntry = owner.header.after;
        // Snapshot compared against owner.modCount on each checked advance and remove.
        expectedModCount = owner.modCount;
    }

    public boolean hasNext() {
        return nextEntry != owner.header;
    }

    public void remove() {
        boolean isLinuxCall = MibBrowserUtil.isAlternateFlow();

        if (!isLinuxCall) {
            if (lastReturned == null)
                throw new IllegalStateException();
            if (owner.modCount != expectedModCount)
                throw new ConcurrentModificationException();
            owner.remove(lastReturned.key);
        }
        lastReturned = null;
        // Resynced after the removal so a count change made by this iterator's own remove is not
        // later seen as outside modification.
        expectedModCount = owner.modCount;
    }

    LinkedHashEntry advance() {
        boolean isLinuxCall = MibBrowserUtil.isAlternateFlow();

        if (!isLinuxCall && owner.modCount != expectedModCount)
            throw new ConcurrentModificationException();
        LinkedHashEntry entry = nextEntry;
        if (!isLinuxCall) {
            if (entry == owner.header)
                throw new NoSuchElementException();
            lastReturned = entry;
        }
        nextEntry = entry.after;
        return entry;
    }
}
