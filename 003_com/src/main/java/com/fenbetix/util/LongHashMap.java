/*
 * Maps primitive long keys to objects in a fixed table of 256 buckets chained through
 * LongHashEntry next links; every public method except size is synchronized on the map. A key's
 * bucket is its low eight bits, and both rehash helpers are linear searches along one chain, not
 * resizes. put adds new keys at the head of their chain and overwrites the data of an existing
 * key. remove unlinks either the chain head or an inner entry whose predecessor is tracked during
 * the search.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class LongHashMap
implements Serializable {
    private LongHashEntry[] table;
    /**
     * Count of stored keys; keys sizes its result array from it, so every insertion and removal
     * must update it.
     */
    private int size = 0;
    private static final int modulo = 255;

    public LongHashMap() {
        this.table = new LongHashEntry[256];
    }

    public synchronized void put(long key, Object data) {
        int hash = LongHashMap.hash(key);
        int[] arrn = MibBrowserUtil.getFlags();
        LongHashEntry t = this.table[hash];
        if (arrn != null) {
            if (t == null) {
                LongHashEntry e = new LongHashEntry(this, key, data, null);
                this.table[hash] = e;
                ++this.size;
                return;
            }
            // The bucket is occupied, so search its whole chain: a miss (null) falls through to
            // insert at the head, and a hit falls through to overwrite t.data.
            t = this.rehash(key, t);
        }
        if (arrn != null) {
            if (t == null) {
                LongHashEntry e = new LongHashEntry(this, key, data, this.table[hash]);
                this.table[hash] = e;
                ++this.size;
                return;
            }
        }
        t.data = data;
    }

    public synchronized Object get(long key) {
        int[] arrn = MibBrowserUtil.getFlags();
        int hash = LongHashMap.hash(key);
        LongHashEntry e = this.table[hash];
        if (arrn != null) {
            if (e == null) return null;
        }
        if (arrn != null) {
            if (e.key == key) return e.data;
            e = this.rehash(key, e.next);
        }
        if (arrn == null) return e;
        if (e != null) return e.data;
        return null;
    }

    public synchronized Object remove(long key) {
        int[] arrn = MibBrowserUtil.getFlags();
        int hash = LongHashMap.hash(key);
        LongHashEntry t = this.table[hash];
        if (arrn != null) {
            if (t == null) return null;
        }
        LongHashEntry p = t;
        if (arrn != null) {
            if (t.key == key) {
                this.table[hash] = t.next;
                --this.size;
                return t.data;
            }
            // Dummy tracker whose next field the three-argument rehash moves along the chain. For
            // chain A, B, C, removing C starts the search at B and sets next to B, then B is
            // relinked to C's successor.
            p = new LongHashEntry(this, 0, null, t);
        }
        LongHashEntry found = this.rehash(key, t.next, p);
        if (arrn == null) return found;
        if (found == null) return null;
        --this.size;
        // p.next is the predecessor of the found entry
        p.next.next = found.next;
        return found.data;
    }

    public int size() {
        return this.size;
    }

    public synchronized long[] keys() {
        int[] arrn = MibBrowserUtil.getFlags();
        int index = 0;
        // Exactly size slots, filled bucket by bucket in table order, so keys come out grouped by
        // their low eight bits, not in insertion order.
        long[] a = new long[this.size];
        int i = 0;
        while (i < this.table.length) {
            LongHashEntry p = this.table[i];
            do {
                if (p == null) break;
                a[index++] = p.key;
                p = p.next;
            } while (arrn != null);
            ++i;
            if (arrn == null) return a;
        }
        return a;
    }

    public synchronized void clear() {
        int[] arrn = MibBrowserUtil.getFlags();
        if (arrn != null) {
            if (this.size <= 0) return;
            this.size = 0;
        }
        // Replaces the table with a fresh 256-bucket one instead of emptying chains; an already
        // empty map returns early and keeps its table.
        this.table = new LongHashEntry[256];
    }

    private static final int hash(long key) {
        // Keeps the low eight bits: keys 0x1234 and 0x34 both land in bucket 0x34, and negative
        // keys also land between 0 and 255.
        return (int)key & 255;
    }

    private LongHashEntry rehash(long key, LongHashEntry p) {
        int[] arrn = MibBrowserUtil.getFlags();
        do {
            if (p == null) return null;
            if (key == p.key) {
                return p;
            }
            p = p.next;
        } while (arrn != null);
        return null;
    }

    private LongHashEntry rehash(long key, LongHashEntry p, LongHashEntry q) {
        int[] arrn = MibBrowserUtil.getFlags();
        do {
            if (p == null) return null;
            if (key == p.key) {
                return p;
            }
            q.next = p;
            p = p.next;
        } while (arrn != null);
        return null;
    }
}
