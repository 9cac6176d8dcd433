/*
 * Size-bounded cache that stores each value in a CacheEntry recording when it was last used. put
 * evicts the least recently updated entry once the table holds maxSize entries, and get refreshes
 * an entry's timestamp on each hit. Mutating methods are synchronized on the cache.
 */
package com.fenbetix.threadpool;

import java.util.Enumeration;
import java.util.Hashtable;

public class TimedCache
{
    private Hashtable table = new Hashtable();
    private int maxSize;

    public TimedCache(int maxCacheSize)
    {
        maxSize = maxCacheSize;
    }//  end of TimedCache.

    public synchronized Object put(Object key, Object value)
    {
        // Eviction happens before insertion: with maxSize 3 and three entries, putting a new key
        // removes the oldest and leaves three. If the key is already present, another entry is
        // still evicted first and the replacement leaves two.
        evictOldest();
        CacheEntry ce = new CacheEntry(this, key, value);
        return table.put(key, ce);
    }//  end of put.

    // once the cache is full, removes the entry that was updated least recently
    private synchronized void evictOldest()
    {
        int flag = ThreadPoolManager._flag;
        Hashtable hashtable = table;

        if (flag == 0)
        {
            // Eviction starts only when the size is exactly maxSize.
            if (hashtable.size() != maxSize)
            {
                return;
            }
            hashtable = table;
        }

        Enumeration enu = hashtable.elements();
        long oldest = Long.MAX_VALUE;
        CacheEntry oldestEntry = null;
        // Scans every entry for the smallest lastUpdated; because the comparison is strict, ties
        // keep the first entry seen.
        while (true)
        {
            CacheEntry entry;
            if (enu.hasMoreElements())
            {
                entry = (CacheEntry) enu.nextElement();
                if (flag == 0)
                {
                    long lastUpdated = entry.lastUpdated;
                    if (lastUpdated < oldest)
                    {
                        oldest = entry.lastUpdated;
                        oldestEntry = entry;
                    }
                    continue;
                }
            }
            else
            {
                entry = oldestEntry;
            }
            if (flag == 0)
            {
                // oldestEntry stays null only when the table is empty, as with a maxSize of 0.
                if (entry == null)
                {
                    break;
                }
            }

            table.remove(entry.key);
            break;
        }
    }//  end of evictOldest.

    public synchronized void clear()
    {
        table.clear();
    }//  end of clear.

    /**
     * Not synchronized, so the count may change right after it is read.
     */
    public int size()
    {
        return table.size();
    }//  end of size.

    public synchronized Object get(Object key)
    {
        CacheEntry entry = (CacheEntry) table.get(key);

        if (ThreadPoolManager._flag == 0)
        {
            if (entry == null)
            {
                return null;
            }
            // Refreshing the timestamp on a hit makes recently read entries survive eviction.
            entry.update();
            return entry.value;
        }

        return entry;
    }//  end of get.

    public synchronized Object remove(Object key)
    {
        Object obj = table.remove(key);

        int flag = ThreadPoolManager._flag;
        if (flag == 0)
        {
            // An absent key gives null; otherwise the stored value is returned without its
            // wrapper.
            if (obj == null)
            {
                return null;
            }
        }

        return ((CacheEntry) obj).value;
    }//  end of remove.
}//  end of class TimedCache.
