/*
 * Walks a CompactHashMap's entries by scanning its bucket array from the highest index down and
 * following each bucket's chain through the entries' next links. The constructor places next at
 * the last non-empty bucket. nextEntry returns that entry and advances, and remove deletes the
 * last returned key through the map. A snapshot of the map's modCount makes nextEntry and remove
 * throw ConcurrentModificationException when the map changes by any other route.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class HashIterator implements Iterator {
    /**
     * Entry that nextEntry will return; null once every bucket has been scanned.
     */
    CompactHashMapEntry next;
    int expectedModCount;
    /**
     * Bucket index of next; buckets below it have not been scanned yet.
     */
    int index;
    /**
     * Entry last returned; remove clears it, so a second remove without a call to nextEntry
     * between them throws IllegalStateException.
     */
    CompactHashMapEntry current;
    final CompactHashMap map;

    HashIterator(CompactHashMap map) {
        this.map = map;
        int[] arrn = MibBrowserUtil.getFlags();
        this.expectedModCount = map.modCount;
        CompactHashMapEntry[] t = map.table;
        int n = t.length;
        CompactHashMapEntry p = null;
        // An empty map leaves next null and index at the table length, so hasNext is false at
        // once.
        if (map.size != 0) {
            // start at the last non-empty bucket
            while (n > 0) {
                p = t[--n];
                if (p != null || arrn == null) break;
            }
        }
        this.next = p;
        this.index = n;
    }

    @Override
    public boolean hasNext() {
        try {
            return this.next != null;
        }
        catch (ConcurrentModificationException cm) {
            throw cm;
        }
    }

    CompactHashMapEntry nextEntry() {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn != null) {
            if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
        }
        CompactHashMapEntry e = this.next;
        CompactHashMapEntry p = e;
        if (arrn != null) {
            if (e == null) throw new NoSuchElementException();
            p = e.next;
        }
        CompactHashMapEntry[] t = this.map.table;
        int n = this.index;
        // When a chain ends, step down to lower buckets: with index 5 and buckets 4 and 3 empty,
        // the scan stops at bucket 2, or at index 0 with next null.
        while (p == null && n > 0) {
            p = t[--n];
            if (arrn == null) break;
        }
        this.index = n;
        this.next = p;
        this.current = e;
        return e;
    }

    @Override
    public void remove() {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn != null) {
            if (this.current == null) throw new IllegalStateException();
        }
        Object k = this.map;
        if (arrn != null) {
            if (this.map.modCount != this.expectedModCount) throw new ConcurrentModificationException();
            k = this.current.key;
        }
        this.current = null;
        this.map.removeKey(k);
        // Take the map's modCount after this removal, so the iterator's own remove does not fail
        // its next check.
        this.expectedModCount = this.map.modCount;
    }
}
