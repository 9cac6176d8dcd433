/*
 * Maps primitive long keys to objects using a fixed table of 256 buckets. The bucket is the key's
 * low eight bits, and keys that collide share a singly linked chain of LongHashEntry. The table
 * never grows. put, get, remove, keys and clear synchronize on the map, while size reads the
 * counter without locking.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class LongHashMap implements Serializable {
    private static final int modulo = 255;

    private LongHashEntry[] table;
    private int size = 0;

    /**
     * Creates a new, empty hash map.
     */
    public LongHashMap() {
        table = new LongHashEntry[modulo + 1];
    }

    public synchronized void put(long key, Object data) {
      int hashKey = hash(key);
      LongHashEntry existingEntry = table[hashKey];
      if(existingEntry == null) {
        // create entry and return
        LongHashEntry newly = new LongHashEntry(this, key, data, null);
        table[hashKey] = newly;
        size++;
        return;
      }

      // rehash
      existingEntry = rehash(key, existingEntry);
      // A null result means the key is absent, so a new entry is pushed in front of the current
      // chain head. Otherwise the found entry's value is overwritten and size stays unchanged.
      if(existingEntry == null) {
        // create and add
        LongHashEntry anotherNew = new LongHashEntry(this, key, data,
            table[hashKey]);
        table[hashKey] = anotherNew;
        size++;
        return;
      }

      // update current entry
      existingEntry.data = data;

    }

    public synchronized Object get(long key) {
      int hashKey = hash(key);

      LongHashEntry e = table[hashKey];
      if(e == null) {
        return null;
      }

      if(e.key == key) {
        return e.data;
      }

      // rehash
      e = rehash(key, e.next);
      if(e != null) {
        return e.data;
      }

      return null;

    }

    public synchronized Object remove(long key) {
      int hashKey = hash(key);
      LongHashEntry e = table[hashKey];
      if(e == null) {
        return null;
      }

      LongHashEntry leaf = e;
      if(leaf.key == key) {
        table[hashKey] = e.next;
        size--;
        return e.data;

      } else {
        // remove in next, rehash.
        LongHashEntry prev;
        // prev is a throwaway holder whose next starts at the head e. rehash stores in prev.next
        // the entry just before the match. For chain A->B->C, removing C leaves prev.next as B, so
        // B.next becomes C.next.
        prev = new LongHashEntry(this, 0L, null, e);
        leaf = rehash(key, e.next, prev);
        if(leaf == null) {
          return null;
        } else {
          size--;
          prev.next.next = leaf.next;
          return leaf.data;
        }
      }

    }

    public int size() {
        return size;
    }

    public synchronized long[] keys() {
        // The array length comes from size, so it depends on size matching the number of chained
        // entries.
        long[] keys = new long[size];
        int keyCount = 0;
        for(int i = 0; i < table.length; i++) {
            LongHashEntry e = table[i];
            while(true) {
                if(e == null) {
                    break;
                }
                keys[keyCount++] = e.key;
                e = e.next; // iterate
            }
        }
        return keys;
    }

    public synchronized void clear() {
        if(size <= 0)
          return;
        this.size = 0;
        table = new LongHashEntry[modulo + 1];
    }

    private static final int hash(long key) {
        // The int cast keeps the low 32 bits and the mask keeps the low 8, giving 0..255. For
        // example, keys 257 and 1 both land in slot 1, and key -1 lands in slot 255.
        return ((int) key) & 0xFF;
    }

    /*
   * Finds the entry with the given key in the chain starting at entry.
   */
    private LongHashEntry rehash(long key, LongHashEntry entry) {
        while(entry != null)
        {
            if(key == entry.key)
                return entry;
            else
                entry = entry.next;
        }

        return null;
    }

    /*
   * Same search, leaving in prevEntry.next the entry before the one found.
   */
    private LongHashEntry rehash(long key, LongHashEntry entry, LongHashEntry prevEntry) {
        while(entry != null)
        {
            if(key == entry.key)
                return entry;

            prevEntry.next = entry;
            entry = entry.next;
        }
        return null;
    }
}
