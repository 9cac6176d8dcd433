/*
 * Maps int keys to objects using a fixed table of 256 chained buckets, so the table never grows
 * and chains get longer as entries are added. put, get and remove pick a bucket from the key's low
 * eight bits and then walk that bucket's chain of IntMapEntry nodes, with findEntry and
 * findAndUnlink doing the walk. count tracks the number of linked entries and sizes the array that
 * keys() returns. The methods that read or change the table synchronize on the map.
 */
package com.a.b;

import com.fenbetix.util.MibBrowserUtil;

public class IntHashMap {
    private int count = 0;
    private IntMapEntry[] buckets = new IntMapEntry[256];

    /**
     * A new key goes at the head of its bucket's chain and raises count. An existing key only has
     * its data replaced, so count stays the same. Example: with 3 already stored, putting 259 (259
     * & 0xFF = 3) makes the chain 259 -> 3.
     */
    public synchronized void put(int key, Object value) {
        int helperIndex = d.counter;
        int helper = bucketIndex(key);

        IntMapEntry bucket = this.buckets[helper];

        IntMapEntry iterand = bucket;
        if(helperIndex == 0) {
            if(bucket == null) {
                bucket = new IntMapEntry(this, key, value, null);
                buckets[helper] = bucket;
                count += 1;

                return;
            }
            iterand = findEntry(key, bucket);
        }
        IntMapEntry entry = iterand;
        if(helperIndex == 0) {
            if(iterand == null) {
                bucket = new IntMapEntry(this, key, value, bucket);
                buckets[helper] = bucket;
                count += 1;
                if(helperIndex != 0) {
                    entry = iterand;
                    entry.data = value;
                }
            } else {
                entry = iterand;
                entry.data = value;
            }
        } else {
            entry.data = value;
        }

        if(MibBrowserUtil.counter != 0) {
            helperIndex += 1;
            d.counter = helperIndex;
        }
    }

    /**
     * Checks the head entry first, then searches the rest of the chain. A missing key and a key
     * stored with a null value both return null.
     */
    public synchronized Object get(int key) {
        int helperIndex = d.counter;
        int helper = bucketIndex(key);

        IntMapEntry bucket = this.buckets[helper];
        Object helperBucket = bucket;
        if(helperIndex == 0) {
            if(bucket == null) {
                return null;
            }
            helperBucket = bucket;
        }
        if(helperIndex == 0) {
            if(((IntMapEntry)helperBucket).key == key) {
                return bucket.data;
            }
            bucket = findEntry(key, bucket.next);
            helperBucket = bucket;
        }
        if(helperIndex == 0) {
            if(helperBucket == null) {
                return null;
            }
            helperBucket = bucket.data;
        }
        return helperBucket;
    }

    /**
     * Removing the head just points the bucket at head.next. Otherwise a throwaway entry whose
     * next starts at the head acts as a cursor. findAndUnlink moves the cursor's next onto each
     * non-matching node, so after a match indicator.next is the node before it, which is then
     * linked past the match. Example: for chain 3 -> 259 -> 515, removing 515 moves the cursor
     * from 3 to 259, and 259.next becomes 515.next.
     */
    public synchronized Object remove(int key) {
        int helperIndex = d.counter;
        int helper = bucketIndex(key);

        IntMapEntry bucket = this.buckets[helper];
        IntMapEntry helperBucket = bucket;
        if(helperIndex == 0) {
            if(helperBucket == null) {
                return null;
            }
            helperBucket = bucket;
        }
        if(helperIndex == 0) {
            if(helperBucket.key == key) {
                this.buckets[helper] = bucket.next;
                this.count -= 1;
                return bucket.data;
            } else {
                helperBucket = new IntMapEntry(this, 0, null, bucket);
            }
        }
        IntMapEntry indicator = helperBucket;
        IntMapEntry prefBucket = findAndUnlink(key, bucket.next, indicator);
        Object helperPref = prefBucket;
        if(helperIndex == 0) {
            if(prefBucket == null) {
                return null;
            }
            this.count -= 1;
            indicator.next.next = prefBucket.next;
            helperPref = prefBucket.data;
        }

        return helperPref;
    }

    public int size() {
        return this.count;
    }

    /**
     * Fills an array of exactly count slots, in bucket order and from the head down within each
     * chain, so the most recently put keys of a bucket come first. It relies on count matching the
     * linked entries. An empty map gives a zero-length array.
     */
    public synchronized int[] keys() {
        int helperIndex = d.counter;

        int k = 0;
        int[] keys = new int[this.count];
        for(int i = 0; i < this.buckets.length; i++) {
            for(IntMapEntry iterand = buckets[i]; iterand != null; iterand = iterand.next) {
                keys[(k++)] = iterand.key;

                if(helperIndex != 0) {
                    break;
                }
            }
            if(helperIndex != 0) {
                break;
            }
        }
        return keys;
    }

    /**
     * An empty map keeps its current table. Otherwise count is reset and a fresh 256-slot table
     * replaces the old one, dropping every chain at once.
     */
    public synchronized void clear() {
        IntHashMap helper = this;
        if(d.counter == 0) {
            if(helper.count <= 0) {
                return;
            }
            this.count = 0;
            helper = this;
        }
        helper.buckets = new IntMapEntry[256];
    }

    /**
     * Keeps the low eight bits, giving 0..255 even for negative keys: -1 maps to 255, and 3, 259
     * and -253 all share bucket 3.
     */
    private static final int bucketIndex(int key) {
        return key & 0xFF;
    }

    /**
     * Scans forward from the given node and returns the first node holding the key. It returns
     * null at the end of the chain, or at once when the start node is null.
     */
    private IntMapEntry findEntry(int key, IntMapEntry bucket) {
        int helperIndex = d.counter;
        IntMapEntry iterand = bucket;
        while(iterand != null) {
            if(key == iterand.key) {
                return iterand;
            }
            iterand = iterand.next;

            if(helperIndex != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Returns the matching node without changing any link. previous.next is left on the last
     * non-matching node visited, or untouched if the first node matches, so remove performs the
     * splice itself.
     */
    private IntMapEntry findAndUnlink(int key, IntMapEntry bucket, IntMapEntry previous) {
        int helperIndex = d.counter;

        IntMapEntry iterator = bucket;
        while(iterator != null) {
            if(key == iterator.key) {
                return iterator;
            }
            previous.next = iterator;
            iterator = iterator.next;

            if(helperIndex != 0) {
                break;
            }
        }
        return null;
    }
}
