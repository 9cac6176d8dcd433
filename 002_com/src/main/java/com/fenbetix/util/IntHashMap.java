/*
 * Maps int keys to objects using a fixed array of 256 singly linked bucket chains, with a key's
 * bucket picked by its low eight bits. put either adds a new entry at the head of the key's chain
 * or replaces the data of the entry already holding that key; get and remove walk the same chain.
 * size is a running count that put, remove and clear keep up to date. Every public method except
 * size synchronizes on the map.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class IntHashMap implements Serializable {

    private static final int modulo = 255;

    /**
     * Entry count; keys() sizes its result array from it, so it has to match the number of entries
     * in the chains.
     */
    private int size = 0;

    /**
     * Bucket heads; the length has to stay 256 because hash masks every key into 0..255.
     */
    private HashEntry[] table = new HashEntry[256];

    public synchronized void put(int key, Object data) {
        int index = hash(key);
        HashEntry head = table[index];
        // An empty bucket cannot hold the key already, so no duplicate search is needed.
        if (head == null) {
            HashEntry created = new HashEntry(this, key, data, null);
            table[index] = created;
            size++;
        }
        else {
            // Search the chain first so that a repeated put replaces the data instead of adding a
            // second entry with the same key.
            HashEntry entry = rehash(key, head);
            if (entry == null) {
                entry = new HashEntry(this, key, data, head);
                table[index] = entry;
                size++;
            }
            else
                entry.data = data;
        }
    }

    public synchronized Object get(int key) {
        boolean normal = MibBrowserUtil.isNormalFlow();
        int index = hash(key);
        HashEntry entry = table[index];
        Object result = entry;
        if (normal) {
            if (entry == null)
                return null;
            // The head is checked directly, so the scan below starts from its successor.
            if (entry.key == key)
                return entry.data;
            entry = rehash(key, entry.next);
            if (entry == null)
                return null;
            result = entry.data;
        }
        return result;
    }

    public synchronized Object remove(int key) {
        boolean alternate = MibBrowserUtil.isAlternateFlow();
        int index = hash(key);
        HashEntry head = table[index];
        HashEntry marker = head;
        if (!alternate) {
            if (marker == null)
                return null;
            // A matching head is unlinked by pointing the bucket at its successor.
            if (marker.key == key) {
                table[index] = head.next;
                size--;
                return head.data;
            }
            // marker.next is moved along to the predecessor of the matching entry
            marker = new HashEntry(this, 0, null, head);
        }
        // The three-argument rehash writes each non-matching entry it passes into marker.next, so
        // on a hit marker.next is the entry just before found, or head if found is head's
        // successor.
        HashEntry found = rehash(key, head.next, marker);
        Object result = found;
        if (!alternate) {
            if (result == null)
                return null;
            size--;
            // Splices found out of the chain by linking its predecessor to found's successor.
            marker.next.next = found.next;
            result = found.data;
        }
        return result;
    }

    public int size() {
        return size;
    }

    public synchronized int[] keys() {
        boolean alternate = MibBrowserUtil.isAlternateFlow();
        int count = 0;
        // Keys are listed bucket by bucket, and in chain order within a bucket.
        int[] result = new int[size];
        int bucket = 0;
        while (bucket < table.length) {
            HashEntry entry = table[bucket];
            while (entry != null) {
                result[count++] = entry.key;
                entry = entry.next;
                if (alternate)
                    break;
            }
            bucket++;
            if (alternate)
                return result;
        }
        return result;
    }

    public synchronized void clear() {
        boolean normal = MibBrowserUtil.isNormalFlow();
        if (normal) {
            // With a zero count there is nothing to drop, so the existing table is kept.
            if (size <= 0)
                return;
            size = 0;
        }
        table = new HashEntry[256];
    }

    /**
     * Keeps the low eight bits, so keys 44 and 300 share bucket 44 (300 & 0xFF = 44), and negative
     * keys still land in 0..255, e.g. -1 goes to 255.
     */
    private final static int hash(int key) {
        return key & 0xFF;
    }

    /**
     * Linear scan from the given entry; returns the entry holding the key, or null if the chain
     * ends first.
     */
    private HashEntry rehash(int key, HashEntry entry) {
        while (entry != null) {
            if (key == entry.key)
                return entry;
            entry = entry.next;
        }
        return null;
    }

    private HashEntry rehash(int key, HashEntry entry, HashEntry marker) {
        boolean normal = MibBrowserUtil.isNormalFlow();
        while (entry != null) {
            if (key == entry.key)
                return entry;
            marker.next = entry;
            entry = entry.next;
            if (!normal)
                break;
        }
        return null;
    }

}
