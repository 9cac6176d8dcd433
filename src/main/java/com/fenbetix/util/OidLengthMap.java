/*
 * Maps OID prefixes to values and returns the value of the longest stored prefix of a query OID.
 * Entries are grouped into buckets by OID length and kept in a TreeMap ordered longest first. get
 * walks the buckets in that order and probes each bucket's Hashtable with the query's prefix of
 * that bucket's length.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.Oid;

import java.util.Collection;
import java.util.Hashtable;
import java.util.TreeMap;

public class OidLengthMap
{
  Hashtable _lengthMap = new Hashtable();
  private static final LengthComparator COMP = new LengthComparator();

  TreeMap _sort = new TreeMap(COMP);

  public OidLengthMap()
  {
  }

  public void clear()
  {
    _lengthMap.clear();
    _sort.clear();
  }

  public void put(String oid, Object value)
  {
    put(new Oid(oid), value);
  }

  public void put(Oid oid, Object value) {
    LengthBucket bucket = new LengthBucket(this, oid);
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    // The comparator looks only at length, so this finds any existing bucket for the OID's length,
    // and a repeated OID replaces its value.
    LengthBucket existing = (LengthBucket)_sort.get(bucket);
    if (arrayOfInt != null)
      return;
    if (existing != null) {
      existing.map.put(oid, value);
      return;
    }
    bucket.map = new Hashtable();
    bucket.map.put(oid, value);
    _sort.put(bucket, bucket);
  }

  public Object get(String oid)
  {
    return get(new Oid(oid));
  }

  public Object get(Oid oid) {
    int i = oid.getLength();
    for (LengthBucket bucket : (Collection<LengthBucket>)_sort.values()) {
      // Buckets longer than the query are skipped. The first hit going from longest to shortest is
      // returned, so the longest stored prefix wins.
      if (bucket.length <= i) {
        Oid prefix = oid.suboid(0, bucket.length);
        Object value = bucket.map.get(prefix);
        if (value != null)
          return value;
      }
    }
    return null;
  }
}
