/*
 * Holds one cached key and value with the time it was last stored or read, which ObjectCache
 * compares to choose an entry to evict.
 */
package com.fenbetix.threadpool;

class CacheEntry {

    long lastAccess;
    Object key;
    Object value;
    private final ObjectCache cache;

    public CacheEntry(ObjectCache cache, Object key, Object value) {
        this.cache = cache;
        this.key = key;
        this.value = value;
        touch();
    }

    public void touch() {
        this.lastAccess = System.currentTimeMillis();
    }

}
