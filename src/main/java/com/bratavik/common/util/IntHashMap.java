/*
 * Chained hash table mapping primitive int keys to object values, so keys need no boxing. A key is
 * its own hash: the sign bit is masked off and the result is taken modulo the table length to pick
 * a bucket, and each bucket is a singly linked chain with new entries pushed at the head. When a
 * put of a new key finds the count at the threshold, the table grows to twice its length plus one
 * and every entry is relinked into its new bucket. Only clear is synchronized.
 */
package com.bratavik.common.util;

class IntHashMap {

    private transient Entry table[];
    private transient int count;
    private int threshold;
    private float loadFactor;

   
    public IntHashMap() {
        this(20, 0.75f);
    }

   
    public IntHashMap(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

   
    /**
     * A capacity of 0 becomes 1. With capacity 1 and load 0.75 the threshold is (int) 0.75 = 0, so
     * the first put grows the table to 3 buckets with threshold 2.
     */
    public IntHashMap(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        if (loadFactor <= 0)
            throw new IllegalArgumentException("Illegal Load: " + loadFactor);
        if (initialCapacity == 0)
            initialCapacity = 1;
        this.loadFactor = loadFactor;
        table = new Entry[initialCapacity];
        threshold = (int) (initialCapacity * loadFactor);
    }

  
    public int size() {
        return count;
    }

   
    public boolean isEmpty() {
        return count == 0;
    }

   
    /**
     * Walks every chain, so cost follows capacity, not size; entries holding a null value never
     * match, and a null argument is rejected.
     */
    public boolean contains(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

        Entry tab[] = table;
        for (int i = tab.length; i-- > 0;) {
            for (Entry e = tab[i]; e != null; e = e.next) {
                if (e.value != null && e.value.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

  
    public boolean containsValue(Object value) {
        return contains(value);
    }

    public boolean containsKey(int key) {
        Entry tab[] = table;
        int hash = key;
        // Example: key -5 masks to 2147483643, which is 3 modulo the default length 20.
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next) {
            if ((e.key == hash)) {
                return true;
            }
        }
        return false;
    }

   
    public Object get(int key) {
        Entry tab[] = table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next) {
            if ((e.key == hash)) {
                return e.value;
            }
        }
        return null;
    }

   
    protected void rehash() {
        int oldCapacity = table.length;
        Entry oldMap[] = table;

        int newCapacity = oldCapacity * 2 + 1;
        Entry newMap[] = new Entry[newCapacity];

        // With the defaults, 20 buckets become 41 and the threshold goes from 15 to (int) 30.75 =
        // 30.
        threshold = (int) (newCapacity * loadFactor);
        table = newMap;

        for (int i = oldCapacity; i-- > 0;) {
            for (Entry old = oldMap[i]; old != null;) {
                Entry e = old;
                old = old.next;

                int index = (e.key & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

   
    public Object put(int key, Object value) {
        Entry tab[] = table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next) {
            if ((e.key == hash)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // Growth is checked before inserting and only for new keys; the bucket index is recomputed
        // because the table length changed.
        if (count >= threshold) {
            rehash();
            tab = table;
            index = (hash & 0x7FFFFFFF) % tab.length;
        }

        tab[index] = new Entry(hash, key, value, tab[index]);
        count++;
        return null;
    }

    ;

   
    public Object remove(int key) {
        Entry tab[] = table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        // The match is unlinked by pointing its predecessor, or the bucket head, past it; its
        // value is nulled before being returned.
        for (Entry e = tab[index], prev = null; e != null; prev = e, e = e.next) {
            if ((e.key == hash)) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                Object oldValue = e.value;
                e.value = null;
                return oldValue;
            }
        }
        return null;
    }

    /**
     * Empties the buckets but keeps the table length and threshold, so a map that once grew stays
     * large.
     */
    public synchronized void clear() {
        Entry tab[] = table;
        for (int index = tab.length; --index >= 0;) {
            tab[index] = null;
        }
        count = 0;
    }

    /** One key/value pair of a bucket's chain. */
    private static class Entry implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        int hash;
        int key;
        Object value;
        Entry next;

        Entry(int hash, int key, Object value, Entry next) {
            this.hash = hash;
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

}
