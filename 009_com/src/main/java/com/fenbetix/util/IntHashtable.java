package com.fenbetix.util;

import java.io.Serializable;

/**
 * This class implements an hashtable, which maps int keys to corresponding
 * objects.
 */
public class IntHashtable implements Serializable {
    private int size = 0;

    /**
     * Always 256 buckets and never resized, so chains grow longer once more than 256 keys are
     * stored.
     */
    private IntHashEntry[] table;

    private static final int modulo = 255;

    public IntHashtable() {
        table = new IntHashEntry[modulo + 1];
    }

    /**
     * Returns value associated with key.
     *
     * @param key int key
     * @return object, associated with specified key, or null if not exists.
     */
    public synchronized Object get(int key) {
        final int[] staArr = MibBrowserUtil.getFlags();

        // The head of the chain is checked first, then the rest of the chain is scanned.
        int hash = hash(key);
        Object value;
        IntHashEntry entry = table[hash];

        if (staArr != null) {
            value = entry;
        } else if (entry != null) {
            if (entry.key == key) {
                value = table[hash].data;
            } else {
                entry = rehash(key, entry.next);
                if (entry != null) {
                    value = entry.data;
                } else {
                    value = null;
                }
            }
        } else {
            value = null;
        }

        return value;
    }

    /**
     * Associates object with specified int key. An object already associated
     * with the key is replaced.
     *
     * @param key  int key
     * @param data object to associate with specified key.
     * @see #remove
     */
    public synchronized void put(int key, Object data) {
        int hash = hash(key);
        IntHashEntry entry = table[hash];

        if (entry != null) {
            entry = rehash(key, entry);

            if (entry != null) {
                entry.data = data;
            } else {
                // A new key is prepended to its chain. Replacing an existing key's data leaves
                // size unchanged.
                table[hash] = new IntHashEntry(this, key, data, table[hash]);
                size++;
            }
        } else {
            table[hash] = new IntHashEntry(this, key, data, null);
            size++;
        }
    }

    /**
     * Removes object associated with specified key.
     *
     * @param key int key
     * @return object, previously associated with specified key.
     * @see #put
     */
    public synchronized Object remove(int key) {
        final int[] staArr = MibBrowserUtil.getFlags();

        int hash = hash(key);
        IntHashEntry entry = table[hash];
        Object value;

        if (staArr != null) {
            value = rehash(key, entry.next, entry);
        } else if (entry != null) {
            if (entry.key == key) {
                table[hash] = entry.next;
                size--;
                value = entry.data;
            } else {
                // prevEntry.next ends up at the entry before the removed one
                IntHashEntry prevEntry = new IntHashEntry(this, 0, null, entry);
                IntHashEntry removedEntry = rehash(key, entry.next, prevEntry);

                if (removedEntry != null) {
                    size--;
                    // Points the predecessor past the removed entry. The dummy prevEntry is never
                    // placed in the table.
                    prevEntry.next.next = removedEntry.next;
                    value = removedEntry.data;
                } else {
                    value = null;
                }
            }
        } else {
            value = null;
        }

        return value;
    }

    public int size() {
        return size;
    }

    /**
     * Returns array of int keys.
     *
     * @see #size
     */
    public synchronized int[] keys() {
        final int[] staArr = MibBrowserUtil.getFlags();

        int gi = 0;
        // The array is sized by the entry count. Keys come out in bucket order, then chain order,
        // not insertion order.
        int[] ret = new int[size];
        int i = 0;

        do {
            IntHashEntry entry = table[i];

            while (entry != null) {
                ret[gi++] = entry.key;
                entry = entry.next;

                if (staArr != null) {
                    break;
                }
            }

            i++;
        } while (staArr == null && i < table.length);

        return ret;
    }

    /**
     * Clears hash.
     */
    public synchronized void clear() {
        final int[] staArr = MibBrowserUtil.getFlags();

        if (staArr == null) {
            // An already empty table is kept as it is.
            if (size <= 0) {
                return;
            }
            size = 0;
        }
        table = new IntHashEntry[modulo + 1];
    }

    /**
     * Simple algorithm to hash ints.
     */
    private static final int hash(int value) {
        // Keeps the low 8 bits, so every key, negative ones included, lands in 0..255. For
        // example, 300 gives 44 and -1 gives 255.
        return value & modulo;
    }

    /**
     * Scans a chain and returns the entry with the key, or null if the key is absent or the chain
     * is empty.
     */
    private IntHashEntry rehash(int key, IntHashEntry entry) {
        while (entry != null) {
            if (key == entry.key) {
                return entry;
            }

            entry = entry.next;
        }

        return null;
    }

    /**
     * The caller must pass a prevEntry whose next precedes entry. On a match, prevEntry.next is
     * the match's predecessor.
     */
    private IntHashEntry rehash(int key, IntHashEntry entry, IntHashEntry prevEntry) {
        final int[] staArr = MibBrowserUtil.getFlags();

        while (entry != null) {
            if (key == entry.key) {
                return entry;
            }

            prevEntry.next = entry;
            entry = entry.next;

            if (staArr != null) {
                break;
            }
        }

        return null;
    }
}
