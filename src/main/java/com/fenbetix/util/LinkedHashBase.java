package com.fenbetix.util;

import java.util.Iterator;
import java.util.Map;

/**
 * HashBase whose entries are also linked in a circular list through the header sentinel. The list
 * gives the iteration order: insertion order, or, with accessOrder, least recently accessed first
 * (a get or a put of an existing key moves the entry to the end).
 */
public class LinkedHashBase extends HashBase {

    private static final long serialVersionUID = 3801124242820219131L;

    /**
     * Sentinel of the list: header.after is the eldest entry, header.before the youngest.
     */
    transient LinkedHashEntry header;

    /**
     * true: access order; false: insertion order.
     */
    final boolean accessOrder;

    public LinkedHashBase(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
        accessOrder = false;
    }

    public LinkedHashBase(int initialCapacity) {
        super(initialCapacity);
        accessOrder = false;
    }

    public LinkedHashBase() {
        super();
        accessOrder = false;
    }

    public LinkedHashBase(Map m) {
        super(m);
        accessOrder = false;
    }

    public LinkedHashBase(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor);
        this.accessOrder = accessOrder;
    }

    @Override
    void init() {
        header = new LinkedHashEntry(-1, null, null, null);
        header.before = header.after = header;
    }

    /**
     * Moves the entries in list order, which visits every entry without scanning the buckets.
     */
    @Override
    void transfer(HashEntry[] newTable) {
        int newCapacity = newTable.length;
        for (LinkedHashEntry e = header.after; e != header; e = e.after) {
            int index = indexFor(e.hash, newCapacity);
            e.next = newTable[index];
            newTable[index] = e;
        }
    }

    @Override
    public boolean containsValue(Object value) {
        for (LinkedHashEntry e = header.after; e != header; e = e.after) {
            if (value == null ? e.value == null : value.equals(e.value))
                return true;
        }
        return false;
    }

    @Override
    public void clear() {
        super.clear();
        header.before = header.after = header;
    }

    @Override
    void addEntry(int hash, Object key, Object value, int bucketIndex) {
        createEntry(hash, key, value, bucketIndex);
        LinkedHashEntry eldest = header.after;
        if (removeEldestEntry(eldest)) {
            removeEntryForKey(eldest.key);
        } else if (size >= threshold) {
            resize(2 * table.length);
        }
    }

    @Override
    void createEntry(int hash, Object key, Object value, int bucketIndex) {
        LinkedHashEntry e = new LinkedHashEntry(hash, key, value, table[bucketIndex]);
        table[bucketIndex] = e;
        e.addBefore(header);
        size++;
    }

    /**
     * Asked after each new entry; a subclass answers true to drop the eldest entry (a bounded
     * cache). This map keeps everything.
     */
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return false;
    }

    @Override
    Iterator keyIterator() {
        return new LinkedKeyIterator(this);
    }

    @Override
    Iterator createValuesIterator() {
        return new LinkedValueIterator(this);
    }

    @Override
    Iterator entryIterator() {
        return new LinkedEntryIterator(this);
    }
}
