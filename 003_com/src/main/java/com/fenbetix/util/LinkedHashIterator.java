/*
 * Walks a CompactLinkedHashMap in list order, starting at header.after and following after links
 * until it returns to the header sentinel. remove deletes the last returned key through the map
 * and then takes the map's new modCount. Any other change to the map makes the next call throw
 * ConcurrentModificationException.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LinkedHashIterator implements Iterator {
    LinkedEntry nextEntry;
    LinkedEntry lastReturned;
    int expectedModCount;
    final CompactLinkedHashMap map;

    LinkedHashIterator(CompactLinkedHashMap map) {
        this.map = map;
        // In an empty map the header links to itself, so nextEntry is the header and hasNext is
        // false at once.
        this.nextEntry = this.map.header.after;
        this.lastReturned = null;
        this.expectedModCount = this.map.modCount;
    }

    @Override
    public boolean hasNext() {
        try {
            return this.nextEntry != this.map.header;
        }
        catch (IllegalStateException exmp) {
            throw exmp;
        }
    }

    @Override
    public void remove() {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn != null) {
            if (this.lastReturned == null) throw new IllegalStateException();
        }
        if (arrn != null) {
            if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
            this.map.remove(this.lastReturned.key);
        }
        this.lastReturned = null;
        this.expectedModCount = this.map.modCount;
    }

    LinkedEntry nextLinkedEntry() {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn != null) {
            if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
        }
        LinkedEntry e = this.nextEntry;
        if (arrn != null) {
            if (e == this.map.header) throw new NoSuchElementException();
            this.lastReturned = e;
        }
        // The after link is read from the entry before it is handed out, so removing that entry
        // later still leaves the iterator on its successor.
        this.nextEntry = e.after;
        return e;
    }
}
