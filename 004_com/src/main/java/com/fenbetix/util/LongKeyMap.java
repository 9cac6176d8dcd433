/*
 * A map from long keys to object values built from 256 buckets of singly chained entries, with the
 * bucket chosen by the key's low eight bits. put, get, remove, keys and clear share the table and
 * the size count and are synchronized on the map; size() reads the count without locking. A new
 * key is placed at the head of its bucket's chain.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * A fast hash table for long type keys.
 */
public class LongKeyMap implements Serializable {
    private LongEntry[] table;
    /**
     * Used both as the bit mask in hashIndex and, plus one, as the table length, so the table
     * always has 256 slots.
     */
    private static final int modulo = 255;
    private int size = 0;

    public LongKeyMap() {
        table = new LongEntry[modulo + 1];
    }

    public synchronized void put(long key, Object data) {
        int i = hashIndex(key);
        LongEntry ft = table[i];
        if (ft == null) {
            table[i] = new LongEntry(this, key, data, null);
            size++;
        } else {
            // Searches the whole chain starting at the head; a match only replaces the value and
            // leaves size unchanged.
            LongEntry lt = rehash(key, ft);
            if (lt == null) {
                // The new entry is built with the old head ft and becomes the bucket head.
                table[i] = new LongEntry(this, key, data, ft);
                size++;
            } else {
                lt.data = data;
            }
        }
    }

    public synchronized Object get(long key) {
        int i = hashIndex(key);
        LongEntry e = table[i];
        if (e == null) return null;
        else if (e.key == key) return table[i].data;
        else
            e = rehash(key, table[i].next);
        return e == null ? null : e.data;
    }

    public synchronized Object remove(long key) {
        int i = hashIndex(key);
        LongEntry preEntry = table[i];
        if (preEntry == null) return null;
        else if (preEntry.key == key) {
            table[i] = table[i].next;
            size--;
            return preEntry.data;
        } else {
            // The head did not match, so this throwaway entry starts out pointing at the head and
            // serves as a cursor for the predecessor search.
            preEntry = new LongEntry(this, 0, null, table[i]);
        }
        // preEntry.next ends up pointing at the entry just before the match
        LongEntry e = rehash(key, table[i].next, preEntry);
        if (e == null) {
            return null;
        } else {
            size--;
            // If the match was the head's direct successor, preEntry.next is still the head, so
            // the head is linked past the match.
            preEntry.next.next = e.next;
            return e.data;
        }
    }

    public int size() {
        return size;
    }

    public synchronized long[] keys() {
        // Sized from the live count; keys come out bucket by bucket, newest first within each
        // bucket.
        long[] ks = new long[size];
        int j = 0;
        for (int i = 0; i < table.length; i++) {
            LongEntry e = table[i];
            while (e != null) {
                ks[j++] = e.key;
                e = e.next;
            }
        }
        return ks;
    }

    public synchronized void clear() {
        if (size <= 0) return;
        table = new LongEntry[modulo + 1];
        size = 0;
    }

    private final static int hashIndex(long key) {
        // Keeps only the low eight bits, so negative keys also land in range: 257 gives 1 and -1
        // gives 255.
        return (int) (key & modulo);
    }

    private LongEntry rehash(long key, LongEntry entry) {
        while (entry != null) {
            if (key == entry.key)
                return entry;
            entry = entry.next;
        }
        return null;
    }

    private LongEntry rehash(long key, LongEntry entry, LongEntry preEntry) {
        while (entry != null) {
            if (key == entry.key) {
                return entry;
            }
            preEntry.next = entry;
            entry = entry.next;
        }
        return null;
    }
}
