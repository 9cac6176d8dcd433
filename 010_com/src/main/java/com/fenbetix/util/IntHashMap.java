/*
 * Maps int keys to objects through a fixed array of 256 buckets, each holding a singly linked
 * chain of HashEntry nodes. The bucket is the low eight bits of the key. put, get and remove find
 * the bucket with hashIndex and then scan its chain with one of the two rehash helpers. The size
 * field counts entries and changes by one on each insertion or removal.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * Map from int keys to objects, stored in 256 chained buckets.
 */
public class IntHashMap
    implements Serializable
{

    /**
     * A new key is placed at the head of its bucket's chain. For a key that is already present,
     * only its data is replaced and size stays the same. For example, key 300 goes to bucket 300 &
     * 255 = 44.
     */
    public synchronized void put(int key, Object data)
    {
        int index = hashIndex(key);
        HashEntry entry = table[index];
        if(entry == null)
        {
            entry = new HashEntry(this, key, data, null);
            table[index] = entry;
            size++;
            return;
        }
        // The scan starts at the head, so it checks every entry in the bucket for the same key.
        HashEntry tmp2 = rehash(key, entry);
        if(null == tmp2)
        {
            entry = new HashEntry(this, key, data, table[index]);
            table[index] = entry;
            size++;
            return;
        }
        tmp2.data = data;
    }

    /**
     * Returns null both for an absent key and for a key stored with null data. The head is checked
     * directly, then the rest of the chain is scanned.
     */
    public synchronized Object get(int key)
    {
        int index = hashIndex(key);
        HashEntry entry = table[index];
        Object value = entry;
        if(MibBrowserUtil.getFlowGuard() == null)
        {
            if(entry == null)
            {
                return null;
            }
            if(entry.key == key)
            {
                return entry.data;
            }
            entry = rehash(key, entry.next);
            if(entry == null)
            {
                return null;
            }
            value = entry.data;
        }
        return value;
    }

    public synchronized Object remove(int key)
    {
        int index = hashIndex(key);
        HashEntry entry = table[index];
        HashEntry entry2 = entry;
        if(MibBrowserUtil.getFlowGuard() == null)
        {
            if(entry2 == null)
            {
                return null;
            }
            // A match at the head is unlinked by pointing the bucket at its successor.
            if(entry2.key == key)
            {
            	table[index] = entry.next;
                size--;
                return entry.data;
            }
            // Placeholder whose next field tracks the entry before the match
            entry2 = new HashEntry(this, 0, null, entry);
        }
        HashEntry tmp1 = entry2;
        entry2 = rehash(key, entry.next, tmp1);
        if(MibBrowserUtil.getFlowGuard() == null)
        {
            if(entry2 == null)
            {
                return null;
            }
            size--;
            // When the match is found, tmp1.next holds the entry just before it, so linking that
            // entry past the match removes it from the chain.
            tmp1.next.next = entry2.next;
            return entry2.data;
        }
        
        return entry2;
    }

    public int size()
    {
        return size;
    }

    public synchronized int[] keys()
    {
        int count = 0;
        // The array is sized from size, so it holds exactly one slot per stored key. Keys come out
        // in bucket order and, within a bucket, newest first.
        int[] keys = new int[size];
        int i = 0;
        for(; i < table.length; i++)
        {
            for(HashEntry entry = table[i]; entry != null;)
            {
                keys[count++] = entry.key;
                entry = entry.next;
                if(MibBrowserUtil.getFlowGuard() != null)
                {
                	break;
                }
            }

            if(MibBrowserUtil.getFlowGuard() != null)
            {
            	return keys;
            }
        }
        return keys;
    }

    public synchronized void clear()
    {
        if(MibBrowserUtil.getFlowGuard() == null)
        {
            if(size <= 0)
            {
                return;
            }
            size = 0;
        }
        // Replacing the bucket array drops every chain at once.
        table = new HashEntry[MAX];
    }

    private static final int hashIndex(int key)
    {
        // Subtraction binds tighter than &, so this is key & 255. Negative keys still land in
        // 0..255; for example, -1 goes to bucket 255.
        return key & MAX - 1;
    }

    private HashEntry rehash(int key, HashEntry entry)
    {
        for(; entry != null; entry = entry.next)
        {
            if(key == entry.key)
            {
                return entry;
            }
        }
        return null;
    }

    // Searches the chain for key, leaving the entry before the match in tmp.next
    private HashEntry rehash(int key, HashEntry entry, HashEntry tmp)
    {
        while(entry != null)
        {
            if(key == entry.key)
            {
                return entry;
            }
            // On each miss, the current entry is recorded as the predecessor before moving on.
            tmp.next = entry;
            entry = entry.next;
            if(MibBrowserUtil.getFlowGuard() != null)
            {
                break;
            }
        }
        return null;
    }

    public IntHashMap()
    {
        size = 0;
        table = new HashEntry[MAX];
    }
    
    private HashEntry[] table;
    private int size;
    private static final int modulo = 255;
    /**
     * MAX must stay a power of two so that the mask in hashIndex reaches every bucket.
     */
    private static final int MAX = modulo + 1;

}
