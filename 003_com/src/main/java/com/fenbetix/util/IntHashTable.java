package com.fenbetix.util;

import java.io.Serializable;

/**
 * Hash table with int as key.
 */
public class IntHashTable implements Serializable {
    /**
     * The modulo used in the hashing algorithm
     */
    private final static int modulo = 255;
    /**
     * The table that holds the hashed items
     */
    private HashNode table[] = null;

    /**
     * Number of items in table.
     */
    private int size = 0;

    /**
     * Constructor
     */
    public IntHashTable() {
        // setup area
        table = new HashNode[modulo + 1];
    }

    /**
     * puts the key/value pair into the table
     */
    synchronized public void put(int key, Object value) {
        int hi = hash(key);
        HashNode node = table[hi];
        HashNode current = null;
        if (node == null) {
            current = new HashNode(this, key, value, null);
            table[hi] = current;
            size++;
        } else {
            current = rehash(key, node);
            if (current == null) {
                // A new key is put at the head of its bucket's chain.
                current = new HashNode(this, key, value, table[hi]);
                table[hi] = current;
                size++;
            } else {
                // A duplicate key replaces the stored value and leaves size unchanged.
                current.data = value;
            }
        }
    }

    /**
     * gets the value by key
     */
    synchronized public Object get(int key) {
        int hi = hash(key);
        HashNode node = table[hi];
        if (node == null)
            return null;
        if (node.key == key)
            return node.data;
        node = rehash(key, node.next);
        if (node == null) {
            return null;
        } else
            return node.data;
    }

    /**
     * removes the key/value pair from the table
     */
    synchronized public Object remove(int key) {
        int hi = hash(key);
        HashNode node = table[hi];
        if (node == null)
            return null;
        HashNode current = null;
        if (node.key == key) {
            current = table[hi];
            table[hi] = node.next;
            size--;
            return current.data;
        } else {
            // previous is a throwaway node. rehash keeps previous.next on the node just before the
            // match, so the line after the match unlinks it from the chain.
            HashNode previous = new HashNode(this, 0, null, node);
            current = rehash(key, node.next, previous);
            if (current == null) {
                return null;
            } else {
                size--;
                previous.next.next = current.next;
                return current.data;
            }
        }
    }

    /**
     * Returns the number of elements in the table.
     */
    public int size() {
        return size;
    }

    /**
     * retrieves all of the keys from the table
     */
    synchronized public int[] keys() {
        // The array is sized from size, which must equal the number of chained nodes. Keys come
        // out in bucket order, then chain order.
        int[] tkeys = new int[size];
        HashNode current = null;
        int index = 0;
        for (int i = 0; i < table.length; i++) {
            current = table[i];
            while (current != null) {
                tkeys[index++] = current.key;
                current = current.next;
            }
        }
        return tkeys;
    }

    /**
     * resets the table and makes it empty
     */
    synchronized public void clear() {
        // Clearing an empty table keeps the current array.
        if (size > 0) {
            size = 0;
            table = new HashNode[modulo + 1];
        }
    }

    /**
     * a method used to calculate the hash value of the key
     */
    private final static int hash(int key) {
        // Keeps the low 8 bits, so every key, negative ones included, maps to bucket 0..255. For
        // example, 300 goes to 44 and -1 goes to 255.
        int id1 = key & modulo;
        return id1;
    }

    private HashNode rehash(int key, HashNode node) {
        while (node != null) {
            if (key == node.key)
                return node;
            node = node.next;
        }
        return null;
    }

    // walks the chain, keeping previous.next on the node before the one returned
    private HashNode rehash(int key, HashNode node, HashNode previous) {
        while (node != null) {
            if (key == node.key)
                return node;
            previous.next = node;
            node = node.next;
        }
        return null;
    }
}
