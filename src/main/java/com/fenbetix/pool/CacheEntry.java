package com.fenbetix.pool;

/**
 * One LimitedCache entry: the key, the cached object and the time it was last used, which the
 * cache compares to evict the least recently used entry.
 */
class CacheEntry {
    Object key;
    Object obj;
    long time;

    final LimitedCache owner;

    public CacheEntry(LimitedCache owner, Object key, Object obj) {
        this.owner = owner;
        this.key = key;
        this.obj = obj;
        update();
    }

    /**
     * Millisecond resolution, so entries touched in the same millisecond tie and eviction picks
     * the first one enumerated.
     */
    public void update() {
        time = System.currentTimeMillis();
    }
}
