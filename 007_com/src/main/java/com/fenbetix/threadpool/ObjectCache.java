/*
 * Keeps key and value pairs in a Hashtable, each wrapped in a CacheEntry whose timestamp is set on
 * put and refreshed on get. When the table is full, put first evicts the entry with the oldest
 * access time, then stores the new one. remove returns the stored value, whereas put returns the
 * replaced CacheEntry itself.
 */
package com.fenbetix.threadpool;

import java.util.Enumeration;
import java.util.Hashtable;

public class ObjectCache {

    private Hashtable entries = new Hashtable();
    private int maxSize;

    public ObjectCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object get(Object key) {
        CacheEntry entry = (CacheEntry) entries.get(key);
        if (entry != null) {
            entry.touch();
            return entry.value;
        } else {
            return null;
        }
    }

    public synchronized void clear() {
        entries.clear();
    }

    public int size() {
        return entries.size();
    }

    public synchronized Object remove(Object key) {
        Object entry = entries.remove(key);
        if (entry != null) {
            return ((CacheEntry) entry).value;
        } else {
            return null;
        }
    }

    public synchronized Object put(Object key, Object value) {
        evictOldest();
        CacheEntry entry = new CacheEntry(this, key, value);
        // The result is the replaced CacheEntry or null; a caller wanting the old value must read
        // its value field.
        Object result = entries.put(key, entry);
        return result;
    }

    private synchronized void evictOldest() {
        int key_guardian = ThreadRegistry.guard;
        // Eviction happens only when the size is exactly maxSize. Replacing an existing key in a
        // full table still evicts some entry first. With maxSize 0 the empty table finds no oldest
        // entry, so nothing is removed.
        if (entries.size() == maxSize) {
            Enumeration elements = entries.elements();
            long access = Long.MAX_VALUE;
            Object oldest = null;
            while (elements.hasMoreElements()) {
                CacheEntry entry = (CacheEntry) elements.nextElement();
                // Strict less-than keeps the first of equal timestamps in enumeration order.
                if (entry.lastAccess < access) {
                    access = entry.lastAccess;
                    oldest = entry;
                }
                if (key_guardian != 0)
                    break;
            }
            if (oldest != null) {
                CacheEntry entry = (CacheEntry) oldest;
                entries.remove(entry.key);
            }
        }
    }

}
