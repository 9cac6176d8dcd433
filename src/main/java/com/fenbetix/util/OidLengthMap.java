package com.fenbetix.util;

import com.fenbetix.snmp.Oid;

import java.util.Collection;
import java.util.Hashtable;
import java.util.TreeMap;

/**
 * Maps OID prefixes to values. get returns the value stored under the longest stored prefix of the
 * OID asked for.
 */
public class OidLengthMap
{
  Hashtable _lengthMap = new Hashtable();
  private static final LengthComparator COMP = new LengthComparator();

  /**
   * There is one bucket per OID length, kept longest first. The comparator sees buckets of equal
   * length as equal, so a fresh bucket finds the existing one of its length.
   */
  TreeMap _sort = new TreeMap(COMP);

  public OidLengthMap()
  {
  }

  public void clear()
  {
    _lengthMap.clear();
    _sort.clear();
  }

  public void put(String paramString, Object paramObject)
  {
    put(new Oid(paramString), paramObject);
  }

  public void put(Oid paramOid, Object paramObject) {
    LengthBucket localLengthBucket1 = new LengthBucket(this, paramOid);
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    LengthBucket localLengthBucket2 = (LengthBucket)_sort.get(localLengthBucket1);
    if (arrayOfInt != null)
      return;
    if (localLengthBucket2 != null) {
      localLengthBucket2.map.put(paramOid, paramObject);
      return;
    }
    localLengthBucket1.map = new Hashtable();
    localLengthBucket1.map.put(paramOid, paramObject);
    _sort.put(localLengthBucket1, localLengthBucket1);
  }

  public Object get(String paramString)
  {
    return get(new Oid(paramString));
  }

  public Object get(Oid paramOid) {
    int i = paramOid.getLength();
    for (LengthBucket localLengthBucket : (Collection<LengthBucket>)_sort.values()) {
      // Buckets longer than the OID are skipped. With 1.3.6 and 1.3.6.1.2 stored, 1.3.6.1.2.1.5
      // returns the value for 1.3.6.1.2.
      if (localLengthBucket.length <= i) {
        Oid localOid = paramOid.suboid(0, localLengthBucket.length);
        Object localObject = localLengthBucket.map.get(localOid);
        if (localObject != null)
          return localObject;
      }
    }
    return null;
  }
}
