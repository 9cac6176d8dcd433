package com.fenbetix.util;

import com.fenbetix.protocol.snmp.Oid;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A map whose values are looked up by prefixes of OID keys.
 * Keys are grouped into buckets by their length.
 */
public class OidPrefixMap {
    Hashtable entries = new Hashtable();
    private static final SortEntryComparator oidComparator = new SortEntryComparator();
    /**
     * Bucket order, and thus lookup order in get, comes from SortEntryComparator.
     */
    TreeMap prefixBuckets = new TreeMap(oidComparator);
    
    public void clear() {
        entries.clear();
        prefixBuckets.clear();
    }

    public void put(String oid, Object info) {
        put(new Oid(oid), info);
    }

    /**
     * Adds an element to this map.
     * The key (OID) is the prefix for the given value.
     */
    public void put(Oid prefixes, Object info) {
        // A fresh bucket serves as the lookup probe; it is stored only when no equal bucket
        // exists.
        OidPrefixBucket bucket = new OidPrefixBucket(this, prefixes);
        OidPrefixBucket bucketGot = (OidPrefixBucket) prefixBuckets.get(bucket);

        if (bucketGot != null) {
            // add to the existing bucket
            bucketGot.values.put(prefixes, info);
            return;
        }
        
        bucket.values = new Hashtable();
        bucket.values.put(prefixes, info);
        prefixBuckets.put(bucket, bucket);
    }

    public Object get(String oid) {
        return get(new Oid(oid));
    }

    /**
     * Gets the value stored under the first matching prefix of the given OID
     */
    public Object get(Oid prefixes) {
        int len = prefixes.getLength();
        Iterator it = prefixBuckets.values().iterator();
        while (it.hasNext()) {
            OidPrefixBucket bucket = (OidPrefixBucket) it.next();
            // Buckets with prefixes longer than the OID are skipped; the first bucket in
            // comparator order holding a match wins.
            if (bucket.prefixLength <= len) {
                Oid key = prefixes.suboid(0, bucket.prefixLength);
                Object value = bucket.values.get(key);
                if (value != null) {
                    return value;
                }
            }
        }
        // No matching prefix gives null.
        return null;
    }
    
}
