package com.fenbetix.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Hash table map: an array of buckets, each a chain of HashEntry nodes linked through next. The
 * table length is always a power of two, so a hash picks its bucket with a mask. The table doubles
 * when size passes capacity * loadFactor. A null key is stored as NULL_KEY so that every stored key
 * is non-null; HashEntry.getKey hands it back as null through unmaskNull.
 * <p>
 * Structural changes (put of a new key, remove, clear, resize) raise modCount, which the
 * iterators check to fail fast. LinkedHashBase hooks into addEntry and the entries' recordAccess /
 * recordRemoval to keep its own order.
 */
public class HashBase extends AbstractMap implements Map, Cloneable, Serializable {

    private static final long serialVersionUID = 362498820763181265L;

    static final int DEFAULT_INITIAL_CAPACITY = 16;

    static final int MAXIMUM_CAPACITY = 1 << 30;

    static final float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Stands for the null key inside the table.
     */
    static final Object NULL_KEY = new Object();

    transient HashEntry[] table;

    transient int size;

    /**
     * The size at which the table is doubled (capacity * loadFactor).
     */
    int threshold;

    final float loadFactor;

    /**
     * Counts structural changes, for the fail-fast iterators.
     */
    transient volatile int modCount;

    private transient Set entrySetView;
    private transient Set keySetView;
    private transient Collection valuesView;

    public HashBase(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal initial capacity: " + initialCapacity);
        if (initialCapacity > MAXIMUM_CAPACITY)
            initialCapacity = MAXIMUM_CAPACITY;
        if (loadFactor <= 0 || Float.isNaN(loadFactor))
            throw new IllegalArgumentException("Illegal load factor: " + loadFactor);
        // The smallest power of two not below the requested capacity: 10 gives 16.
        int capacity = 1;
        while (capacity < initialCapacity)
            capacity <<= 1;
        this.loadFactor = loadFactor;
        threshold = (int) (capacity * loadFactor);
        table = new HashEntry[capacity];
        init();
    }

    public HashBase(int initialCapacity) {
        this(initialCapacity, DEFAULT_LOAD_FACTOR);
    }

    public HashBase() {
        this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
    }

    public HashBase(Map m) {
        this(Math.max((int) (m.size() / DEFAULT_LOAD_FACTOR) + 1, DEFAULT_INITIAL_CAPACITY),
             DEFAULT_LOAD_FACTOR);
        putAll(m);
    }

    /**
     * Called by the constructors, clone and readObject once the table exists and before any entry
     * is added. LinkedHashBase sets up its header here.
     */
    void init() {
    }

    static Object maskNull(Object key) {
        return key == null ? NULL_KEY : key;
    }

    static Object unmaskNull(Object key) {
        return key == NULL_KEY ? null : key;
    }

    /**
     * Spreads the key's hash code so that keys differing only in high bits still fall in different
     * buckets of a small table.
     */
    static int hash(Object x) {
        int h = x.hashCode();
        h += ~(h << 9);
        h ^= (h >>> 14);
        h += (h << 4);
        h ^= (h >>> 10);
        return h;
    }

    static boolean eq(Object x, Object y) {
        return x == y || x.equals(y);
    }

    static int indexFor(int h, int length) {
        return h & (length - 1);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public Object get(Object key) {
        HashEntry e = getEntry(key);
        if (e == null)
            return null;
        e.recordAccess(this);
        return e.value;
    }

    @Override
    public boolean containsKey(Object key) {
        return getEntry(key) != null;
    }

    /**
     * The entry stored under key, or null.
     */
    HashEntry getEntry(Object key) {
        Object k = maskNull(key);
        int h = hash(k);
        HashEntry e = table[indexFor(h, table.length)];
        while (e != null && !(e.hash == h && eq(k, e.key)))
            e = e.next;
        return e;
    }

    @Override
    public Object put(Object key, Object value) {
        Object k = maskNull(key);
        int h = hash(k);
        int i = indexFor(h, table.length);
        for (HashEntry e = table[i]; e != null; e = e.next) {
            if (e.hash == h && eq(k, e.key)) {
                Object oldValue = e.value;
                e.value = value;
                e.recordAccess(this);
                return oldValue;
            }
        }
        modCount++;
        addEntry(h, k, value, i);
        return null;
    }

    /**
     * Used by clone, readObject and putAll of a fresh map: stores without resizing or counting a
     * modification.
     */
    private void putForCreate(Object key, Object value) {
        Object k = maskNull(key);
        int h = hash(k);
        int i = indexFor(h, table.length);
        for (HashEntry e = table[i]; e != null; e = e.next) {
            if (e.hash == h && eq(k, e.key)) {
                e.value = value;
                return;
            }
        }
        createEntry(h, k, value, i);
    }

    /**
     * Moves every entry into a table of newCapacity buckets.
     */
    void resize(int newCapacity) {
        HashEntry[] oldTable = table;
        if (oldTable.length == MAXIMUM_CAPACITY) {
            threshold = Integer.MAX_VALUE;
            return;
        }
        HashEntry[] newTable = new HashEntry[newCapacity];
        transfer(newTable);
        table = newTable;
        threshold = (int) (newCapacity * loadFactor);
    }

    void transfer(HashEntry[] newTable) {
        HashEntry[] src = table;
        int newCapacity = newTable.length;
        for (int j = 0; j < src.length; j++) {
            HashEntry e = src[j];
            src[j] = null;
            while (e != null) {
                HashEntry next = e.next;
                int i = indexFor(e.hash, newCapacity);
                e.next = newTable[i];
                newTable[i] = e;
                e = next;
            }
        }
    }

    @Override
    public void putAll(Map m) {
        int n = m.size();
        if (n == 0)
            return;
        // Grow once up front when the other map would pass the threshold.
        if (n > threshold) {
            int targetCapacity = (int) (n / loadFactor + 1);
            if (targetCapacity > MAXIMUM_CAPACITY)
                targetCapacity = MAXIMUM_CAPACITY;
            int newCapacity = table.length;
            while (newCapacity < targetCapacity)
                newCapacity <<= 1;
            if (newCapacity > table.length)
                resize(newCapacity);
        }
        for (Iterator i = m.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public Object remove(Object key) {
        HashEntry e = removeEntryForKey(key);
        return e == null ? null : e.value;
    }

    /**
     * Unlinks and returns the entry stored under key, or null.
     */
    HashEntry removeEntryForKey(Object key) {
        Object k = maskNull(key);
        int h = hash(k);
        int i = indexFor(h, table.length);
        HashEntry prev = table[i];
        HashEntry e = prev;
        while (e != null) {
            HashEntry next = e.next;
            if (e.hash == h && eq(k, e.key)) {
                modCount++;
                size--;
                if (prev == e)
                    table[i] = next;
                else
                    prev.next = next;
                e.recordRemoval(this);
                return e;
            }
            prev = e;
            e = next;
        }
        return e;
    }

    /**
     * Removes the entry equal to o (key and value), for the entry set's remove.
     */
    HashEntry removeMapping(Object o) {
        if (!(o instanceof Map.Entry))
            return null;
        Map.Entry entry = (Map.Entry) o;
        Object k = maskNull(entry.getKey());
        int h = hash(k);
        int i = indexFor(h, table.length);
        HashEntry prev = table[i];
        HashEntry e = prev;
        while (e != null) {
            HashEntry next = e.next;
            if (e.hash == h && e.equals(entry)) {
                modCount++;
                size--;
                if (prev == e)
                    table[i] = next;
                else
                    prev.next = next;
                e.recordRemoval(this);
                return e;
            }
            prev = e;
            e = next;
        }
        return e;
    }

    @Override
    public void clear() {
        modCount++;
        HashEntry[] tab = table;
        for (int i = 0; i < tab.length; i++)
            tab[i] = null;
        size = 0;
    }

    @Override
    public boolean containsValue(Object value) {
        HashEntry[] tab = table;
        for (int i = 0; i < tab.length; i++) {
            for (HashEntry e = tab[i]; e != null; e = e.next) {
                if (value == null ? e.value == null : value.equals(e.value))
                    return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() {
        HashBase result;
        try {
            result = (HashBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
        result.table = new HashEntry[table.length];
        result.entrySetView = null;
        result.keySetView = null;
        result.valuesView = null;
        result.modCount = 0;
        result.size = 0;
        result.init();
        result.putAllForCreate(this);
        return result;
    }

    private void putAllForCreate(Map m) {
        for (Iterator i = m.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            putForCreate(e.getKey(), e.getValue());
        }
    }

    /**
     * Adds a new entry at the head of bucket i and doubles the table once size reaches the
     * threshold. LinkedHashBase overrides it to link the entry into its list.
     */
    void addEntry(int hash, Object key, Object value, int bucketIndex) {
        table[bucketIndex] = new HashEntry(hash, key, value, table[bucketIndex]);
        if (size++ >= threshold)
            resize(2 * table.length);
    }

    /**
     * Like addEntry without the resize, for maps being built by clone or readObject.
     */
    void createEntry(int hash, Object key, Object value, int bucketIndex) {
        table[bucketIndex] = new HashEntry(hash, key, value, table[bucketIndex]);
        size++;
    }

    Iterator keyIterator() {
        return new KeyIterator(this);
    }

    Iterator createValuesIterator() {
        return new ValueIterator(this);
    }

    Iterator entryIterator() {
        return new EntryIterator(this);
    }

    @Override
    public Set keySet() {
        Set ks = keySetView;
        return ks != null ? ks : (keySetView = new KeySetView(this));
    }

    @Override
    public Collection values() {
        Collection vs = valuesView;
        return vs != null ? vs : (valuesView = new ValuesCollection(this));
    }

    @Override
    public Set entrySet() {
        Set es = entrySetView;
        return es != null ? es : (entrySetView = new EntrySetView(this));
    }

    /**
     * Writes the bucket count, the size and then every key and value.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
        s.writeInt(table.length);
        s.writeInt(size);
        for (Iterator i = entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            s.writeObject(e.getKey());
            s.writeObject(e.getValue());
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        int numBuckets = s.readInt();
        table = new HashEntry[numBuckets];
        init();
        int n = s.readInt();
        for (int i = 0; i < n; i++) {
            Object key = s.readObject();
            Object value = s.readObject();
            putForCreate(key, value);
        }
    }

    int capacity() {
        return table.length;
    }

    float loadFactor() {
        return loadFactor;
    }
}
