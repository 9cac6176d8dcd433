/*
 * Maps int keys to objects through 256 chains of IntMapEntry, chosen by the low eight bits of the
 * key, with new entries pushed at the head of their chain. Every method that reads or changes the
 * table is synchronized on the map. The two private rehash helpers scan a chain: one finds the
 * matching entry, and the other also tracks the predecessor that remove needs. size is kept by put
 * and remove, and clear swaps in a fresh table. put also sets the shared SwingUtils sentinel to a
 * non-null array when Logger2 is not disabled, which changes the branches taken by every method
 * that reads it.
 */
package com.app.util;

import com.fenbetix.util.Logger2;

/**
 * Int Hashtable.
 */
public class IntMap
{

    private IntMapEntry table[];

    /**
     * Entry count; keys sizes its result array from it.
     */
    private int size = 0;

    /**
     * Mask for the low eight bits, matching the table length of 256; the two must change together.
     */
    private static final int modulo = 255;

    public IntMap()
    {
        super();
        // The table is never resized, so chains get longer as more keys are added.
        table = new IntMapEntry[256];
    }

    public synchronized void put(int k, Object v)
    {
        String s[] = SwingUtils.getSentinel();
        int i = bucketIndex(k);
        IntMapEntry m = table[i];
        IntMapEntry entry = m;
        if (s == null && m == null)
        {
            table[i] = new IntMapEntry(this, k, v, null);
            size++;
            return;
        }
        // The chain is scanned first so that a duplicate key overwrites its value instead of
        // adding a second entry.
        if (s == null)
            entry = rehash(k, m);
        if (s == null)
        {
            if (entry == null)
            {
                // A new key goes at the head, with the old chain linked behind it.
                table[i] = new IntMapEntry(this, k, v, m);
                size++;
            } else
                entry.data = v;
        } else
            entry.data = v;
        // From here on, every caller of getSentinel sees a non-null value.
        if (!Logger2.isDisabled())
            SwingUtils.setSentinel(new String[2]);
    }

    public synchronized Object get(int k)
    {
        int i;
        i = bucketIndex(k);
        String s[] = SwingUtils.getSentinel();
        IntMapEntry m = table[i];
        Object ret = m;
        if (s == null && ret == null)
            return null;
        if (s == null)
            ret = m;
        // The head is checked directly; the rest of the chain is scanned by rehash, starting from
        // next.
        if (s == null)
            if (m.key == k)
                return table[i].data;
            else
            {
                m = rehash(k, table[i].next);
                ret = m;
            }
        if (s == null)
            if (ret != null)
                ret = m.data;
            else
                return null;
        return ret;
    }

    public synchronized Object remove(int k)
    {
        String s[] = SwingUtils.getSentinel();
        int i = bucketIndex(k);
        IntMapEntry m = table[i];
        IntMapEntry mt = m;
        if (s == null && m == null)
            return null;
        // When the key is at the head, it is unlinked by pointing the bucket at the second entry.
        if (s == null)
            if (m.key == k)
            {
                Object oldValue = m.data;
                table[i] = m.next;
                size--;
                return oldValue;
            } else
            {
                // placeholder head so the predecessor of the match can be tracked
                mt = new IntMapEntry(this, 0, null, m);
            }
        // For chain A, B, C with C removed: B does not match, so mt.next becomes B; then C matches
        // and is returned.
        IntMapEntry oldMap = rehash(k, m.next, mt);
        Object oldValue = oldMap;
        if (s == null)
        {
            if (oldValue == null)
                return null;
            size--;
            // The predecessor's next now skips the match, which unlinks it.
            mt.next.next = oldMap.next;
            oldValue = oldMap.data;
        }
        return oldValue;
    }

    public int size()
    {
        return size;
    }

    public synchronized int[] keys()
    {
        String s[] = SwingUtils.getSentinel();
        // Keys come out in bucket order, grouped by their low eight bits and newest-first within
        // each bucket.
        int intkeys[] = new int[size];
        int i = 0;
        for (int j = 0; j < table.length; j++)
        {
            for (IntMapEntry m = table[j]; m != null;)
            {
                intkeys[i++] = m.key;
                m = m.next;
                if (s != null)
                    break;
                if (s == null)
                    continue;
            }

            if (s != null)
                break;
        }

        return intkeys;
    }

    public synchronized void clear()
    {
        String s[] = SwingUtils.getSentinel();
        // A non-empty map resets its count and gets a new table; an empty map returns without
        // allocating one.
        if (s == null)
            if (size > 0)
                size = 0;
            else
                return;
        table = new IntMapEntry[256];
    }

    private static final int bucketIndex(int key)
    {
        // 257 maps to 1 and -1 maps to 255; the mask clears the sign bit, so negative keys still
        // give a valid index.
        return key & modulo;
    }

    private IntMapEntry rehash(int intkey, IntMapEntry m)
    {
        String s[] = SwingUtils.getSentinel();
        for (; m != null; m = m.next)
        {
            if (intkey == m.key)
                return m;
            if (s != null)
                break;
        }

        return null;
    }

    /**
     * Same scan as the two-argument form, but it leaves mt.next on the last non-matching entry
     * visited.
     */
    private IntMapEntry rehash(int intkey, IntMapEntry m, IntMapEntry mt)
    {
        String s[] = SwingUtils.getSentinel();
        for (; m != null; m = m.next)
        {
            if (intkey == m.key)
                return m;
            mt.next = m;
            if (s != null)
                break;
        }

        return null;
    }
}
