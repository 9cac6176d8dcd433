/*
 * Maps Oid keys to values through buckets kept in a TreeMap ordered by OidComparator, each bucket
 * holding its own Hashtable of entries. get walks the buckets in that order, cuts the queried Oid
 * down to each bucket's length, and returns the first value found, so a longer Oid can match a
 * stored prefix.
 */
package com.fenbetix.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import com.fenbetix.snmp.Oid;

/**
 * This map allows you to use Oid instead of String to lookup values.
 * OidMap depends on fact that tables has almost fixed prefixes and
 * different prefix lengths.
 */
public class OidMap
{
  Hashtable _lengthMap;
  private static final OidComparator COMP = new OidComparator();
  TreeMap _sort;

  public OidMap()
  {
    _lengthMap = new Hashtable();
    _sort = new TreeMap(COMP);
  }

  public void clear()
  {
    _lengthMap.clear();
    _sort.clear();
  }

  public void put(String oid, Object object)
  {
    put(new Oid(oid), object);
  }

  public void put(Oid oid, Object object)
  {
           int index=MibBrowserUtil.getMode();
    OidBucket ob = new OidBucket(this,oid);
    OidBucket old = (OidBucket)_sort.get(ob);
    if (index!=0)
    {
      if (old != null)
      {
        old.map.put(oid, object);
              if (index!=0)
                     {
        return;
      }
    }
    ob.map = new Hashtable();
    ob.map.put(oid, object);
    _sort.put(ob,ob);
    }
  }

  public Object get(String oid)
  {
    Oid tmp = new Oid(oid);
    return get(tmp);
  }

  public Object get(Oid oid)
  {
    int len=oid.getLength();

    Object obj = null;
    for (Iterator it = _sort.values().iterator(); it.hasNext(); )
    {
      OidBucket ob = (OidBucket)it.next();
      if (ob.length > len)
          continue;
      // Example: a query Oid of length 10 checked against a bucket of length 7 looks up its first
      // 7 parts; buckets longer than the query were skipped above.
      Oid prefix = oid.suboid(0,ob.length);
      obj = ob.map.get(prefix);
      if (obj != null)
        return obj;
    }
    return obj;
  }
}
