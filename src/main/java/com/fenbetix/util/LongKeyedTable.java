/*
 * Maps long keys to objects using 256 buckets of singly linked LongKeyedTableEntry chains, each
 * key going to the bucket given by its low eight bits. put pushes new entries onto a chain's head
 * or overwrites an existing key's data. remove unlinks an entry. size counts entries so keys() can
 * size its array. Every public method except size is synchronized. The bucket array never grows,
 * so chains lengthen as entries are added.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class LongKeyedTable implements Serializable
{
    /**
     * Serves both as the mask in hash and, plus one, as the bucket count, so it must stay one less
     * than a power of two.
     */
    private static final int modulo = 255;
    private LongKeyedTableEntry[] table;
    private int size;
    
    public LongKeyedTable() {
        this.size = 0;
        this.table = new LongKeyedTableEntry[LongKeyedTable.modulo + 1];
    }
    
    /**
     * Example: key 0x1FF goes to bucket 255. An empty bucket gets the new entry alone. Otherwise
     * the chain is searched: a missing key is pushed in front of the old head, while an existing
     * key just has its data replaced and size stays the same.
     */
    public synchronized void put(final long key, final Object data) {
        final int idx = hash(key);
        final int[] flags = MibBrowserUtil.getFlags();
        final LongKeyedTableEntry head = this.table[idx];
        LongKeyedTableEntry p = head;
        if (flags == null) {
            if (p == null) {
                final LongKeyedTableEntry e = new LongKeyedTableEntry(this, key, data, null);
                this.table[idx] = e;
                ++this.size;
                return;
            }
            p = this.rehash(key, head);
        }
        if (flags == null) {
            if (p == null) {
                final LongKeyedTableEntry e = new LongKeyedTableEntry(this, key, data, head);
                this.table[idx] = e;
                ++this.size;
                return;
            }
        }
        p.data = data;
    }
    
    /**
     * Returns null both for a missing key and for a key stored with null data.
     */
    public synchronized Object get(final long key) {
        final int idx = hash(key);
        final int[] flags = MibBrowserUtil.getFlags();
        LongKeyedTableEntry p = this.table[idx];
        Object o = p;
        if (flags == null) {
            if (o == null) {
                return null;
            }
        }
        if (flags == null) {
            if (p.key == key) {
                return p.data;
            }
            p = this.rehash(key, p.next);
            o = p;
        }
        if (flags == null) {
            if (o == null) {
                return null;
            }
            o = p.data;
        }
        return o;
    }
    
    /**
     * A head match is unlinked by pointing the bucket at its next. For later entries the search
     * carries the placeholder along so that, on a match, placeholder.next is the entry just before
     * it, which is then linked past the match. Example: removing C from chain A, B, C checks B,
     * sets placeholder.next to B, finds C, and B.next becomes C.next.
     */
    public synchronized Object remove(final long key) {
        final int idx = hash(key);
        final int[] flags = MibBrowserUtil.getFlags();
        final LongKeyedTableEntry p = this.table[idx];
        LongKeyedTableEntry predecessor = p;
        if (flags == null) {
            if (predecessor == null) {
                return null;
            }
        }
        if (flags == null) {
            if (predecessor.key == key) {
                this.table[idx] = p.next;
                --this.size;
                return p.data;
            }
            // placeholder whose next follows the predecessor of the searched entry
            predecessor = new LongKeyedTableEntry(this, 0L, null, p);
        }
        final LongKeyedTableEntry found = this.rehash(key, p.next, predecessor);
        Object o = found;
        if (flags == null) {
            if (o == null) {
                return null;
            }
            --this.size;
            predecessor.next.next = found.next;
            o = found.data;
        }
        return o;
    }
    
    public int size() {
        return this.size;
    }
    
    /**
     * Fills an array sized from size by walking each bucket in index order and each chain from its
     * head. The order follows buckets and chain position, not insertion.
     */
    public synchronized long[] keys() {
        final int[] flags = MibBrowserUtil.getFlags();
        int j = 0;
        final long[] a = new long[this.size];
        for (int i = 0; i < this.table.length; ++i) {
            LongKeyedTableEntry e = this.table[i];
            while (e != null) {
                a[j++] = e.key;
                e = e.next;
                if (flags != null) {
                    break;
                }
            }
            if (flags != null) {
                break;
            }
        }
        return a;
    }
    
    /**
     * An empty table is left alone. Otherwise a fresh bucket array replaces the old one and all
     * chains are dropped.
     */
    public synchronized void clear() {
        final int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (this.size <= 0) {
                return;
            }
            this.size = 0;
        }
        this.table = new LongKeyedTableEntry[LongKeyedTable.modulo + 1];
    }
    
    /**
     * The int cast keeps the low 32 bits and the mask keeps the low 8, so negative keys map too:
     * -1 goes to bucket 255.
     */
    private static final int hash(final long i) {
        return (int)i & LongKeyedTable.modulo;
    }
    
    /**
     * Linear search along one chain starting at p; returns the entry holding key, or null.
     */
    private LongKeyedTableEntry rehash(final long key, LongKeyedTableEntry p) {
        final int[] flags = MibBrowserUtil.getFlags();
        while (p != null) {
            if (key == p.key) {
                return p;
            }
            p = p.next;
            if (flags != null) {
                break;
            }
        }
        return null;
    }
    
    // walks the chain from p; keep.next is left on the entry before the match
    private LongKeyedTableEntry rehash(final long key, LongKeyedTableEntry p, final LongKeyedTableEntry keep) {
        final int[] flags = MibBrowserUtil.getFlags();
        while (p != null) {
            if (key == p.key) {
                return p;
            }
            keep.next = p;
            p = p.next;
            if (flags != null) {
                break;
            }
        }
        return null;
    }
}
