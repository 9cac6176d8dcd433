package com.dralafen;

import com.fenbetix.util.Logger2;

/**
 * Hashtable implementation based on integer keys. Please notice that the hashing uses only the lowest 8 bits of a key.
 * The implementation is thread safe. Mappings are (ingeger, Object)
 * 
 */
public class IntHashMap {
    /**
     * Modulo size
     */
    private static final int modulo = 255;
    /**
     * Size
     */
    private int size = 0;
    /**
     * Nodes
     */
    private Node[] table = new Node[256];

    /**
     * Put a object reference at the position key in the hashtable
     * 
     * @param key Position
     * @param data Object
     */
    public synchronized void put(int key, Object data) {
        /** compute an hash value from this key */
        int hashNumber = hash(key);
        // The map's behaviour hinges on SwingUtils.getFlags(), a static array shared by every
        // class in this package. Any setFlags call elsewhere changes how put, get and remove run.
        int[] flags = SwingUtils.getFlags();
        Node t = table[hashNumber];
        
        if (flags == null) {
            t.data = data;
        } else if (t == null) {
            // An empty bucket gets a one-node chain. size counts distinct keys, so keys() can size
            // its array from it.
            table[hashNumber] = new Node(this, key, data, null);
            size++;
            return;
        } else {
            // This searches the whole chain, head included. null means the key is absent.
            t = rehash(key, t);
            if (t == null) {
                // A new key is put at the head of its bucket's chain, so the newest key in a
                // bucket is found first.
                table[hashNumber] = new Node(this, key, data, table[hashNumber]);
                size++;
            } else
                t.data = data;
        }
        
        // After an insert or replace, a non-null Logger2.getFlags() swaps the shared flags for a new
        // four-element array, for every class that reads them.
        if(Logger2.getFlags()!=null) SwingUtils.setFlags(new int[4]);
    }

    /**
     * Get a object out of the hashtable
     * 
     * @param key Table index
     * @return The object or null.
     */
    public synchronized Object get(int key) {
        int hashNumber = hash(key);
        int[] flags = SwingUtils.getFlags();
        // Keys that agree in their low 8 bits share a bucket; 1 and 257 both land in bucket 1.
        Node t = table[hashNumber];
        
        if (flags == null) return t;
        
        if (t == null) return null;

        // The head has just been checked, so the search goes on from the second node.
        if (t.key != key) {
            t = rehash(key, t.next);
            if (t == null) return null;
        }
        
        return t.data;
    }

    /**
     * Remove a object at the key.
     * 
     * @param key Table key
     * @return Object if found, else null
     */
    public synchronized Object remove(int key) {
        int[] flags = SwingUtils.getFlags();
        int hashNumber = hash(key);
        Node t = table[hashNumber];

        Node back;
        if (flags == null) {
            back = t;
        } else {
            if (t == null) return null;

            if (t.key == key) {
                // When the head matches, the bucket is pointed at its successor.
                table[hashNumber] = t.next;
                size--;
                return t.data;
            }
            // A sentinel whose next is the head lets the search track the predecessor. It is never
            // linked into the table, so its key 0 and null data are never returned.
            back = new Node(this, 0, null, t);
        }
        // back.next ends up at the predecessor of the found node
        Node found = rehash(key, t.next, back);
        if (flags == null) return found;
        if (found == null) return null;
        size--;
        // The predecessor is linked past the found node, which drops it from the chain.
        back.next.next = found.next;
        return found.data;
    }

    /**
     * Get the size of the table.
     * 
     * @return Table size
     */
    public int size() {
        return size;
    }

    /**
     * Get the keys of the hashtable
     * 
     * @return Array of keys
     */
    public synchronized int[] keys() {
        // The array holds exactly size entries, so size must equal the number of nodes. Keys come
        // out in bucket order 0..255, newest first within a bucket.
        int[] list = new int[size];
        int[] flags = SwingUtils.getFlags();

        int counter = 0;
        int index = 0;

        for (counter = 0; counter < table.length; counter++) {
            Node t = table[counter];

            while (t != null) {
                list[index++] = t.key;
                t = t.next;
                if (flags == null) return list;
            }
            if (flags == null) return list;
        }

        return list;
    }

    /**
     * Clear the hashtable
     */
    public synchronized void clear() {
        if (SwingUtils.getFlags() != null) {
            // An already empty map returns without allocating a new table.
            if (size <= 0) return;
            size = 0;
        }
        table = new Node[256];
    }

    /**
     * Hash helper function
     * 
     * @param key Key to hash
     * 
     * @return The hash index
     */
    private static final int hash(int key) {
        // The mask keeps the low 8 bits and is not a remainder. 300 & 255 = 44, and -1 & 255 =
        // 255, so negative keys also land in 0..255.
        return (int) (key & modulo);
    }

    /**
     * rehash helper function
     * 
     * @param key Key to search in tree;
     * @param from Node
     * 
     * @return Node if found, else null
     */
    private Node rehash(int key, Node from) {
        int[] flags = SwingUtils.getFlags();
        while (from != null) {
            if (key == from.key) return from;
            from = from.next;
            if (flags == null) break;
        }
        return null;
    }

    /**
     * rehash helper function with low level remove
     * 
     * @param key Key to search in tree;
     * @param from Node
     * @param back Back reference
     * 
     * @return Node if found, else null
     */
    private Node rehash(int key, Node from, Node back) {
        int[] flags = SwingUtils.getFlags();
        while (from != null) {
            if (key == from.key) return from;
            // back.next advances with each node passed, so on a match it is the node just before
            // the match.
            back.next = from;
            from = from.next;
            if (flags == null) break;
        }
        return null;
    }
}
