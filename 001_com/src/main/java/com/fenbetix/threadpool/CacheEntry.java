package com.fenbetix.threadpool;

class CacheEntry
{
    Object key;
    Object value;
    long lastUpdated;

    final TimedCache owner;

    public CacheEntry(TimedCache owner, Object key, Object value)
    {
        this.owner = owner;
        this.key = key;
        this.value = value;
        update();
    }//  end of CacheEntry.

    /**
     * Millisecond resolution, so entries touched in the same millisecond tie and eviction picks
     * the first one enumerated.
     */
    public void update()
    {
        lastUpdated = System.currentTimeMillis();
    }//  end of update.
}//  end of class CacheEntry.
