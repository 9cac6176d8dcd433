/*
 * Maps OID prefixes to payloads and finds the longest stored prefix of a given OID. Entries are
 * grouped into one PrefixBucket per prefix length. The buckets are kept in a TreeMap sorted
 * longest first, so get tries longer prefixes before shorter ones.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.Oid;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

public class OidPrefixMap
{
    Hashtable _lengthMap = new Hashtable();

    private static final LengthComparator COMP = new LengthComparator();
    /**
     * Each bucket is both key and value here, and LengthComparator lets a new bucket find a stored
     * one of the same length.
     */
    TreeMap _sort = new TreeMap(COMP);

    public void clear()
    {
        _lengthMap.clear();
        _sort.clear();
    }

    public void put(String oid, Object payload)
    {
        put(new Oid(oid), payload);
    }

    public void put(Oid oid, Object payload)
    {
        // Payloads are stored only when MibBrowserUtil.isNormalFlow() is true.
        boolean g = MibBrowserUtil.isNormalFlow();
        PrefixBucket pbucket = new PrefixBucket(this, oid);
        if (g)
        {
            PrefixBucket tmp = (PrefixBucket) _sort.get(pbucket);
            if (tmp == null)
            {
            } else
            {
                tmp.map.put(oid, payload);
                if (g)
                return;
            }
            // This is reached only when no bucket of this length exists yet, so its table is
            // created here.
            pbucket.map = new Hashtable();
            pbucket.map.put(oid, payload);
            _sort.put(pbucket, pbucket);
        } else
        {
        }
    }

    public Object get(String oid)
    {
        return get(new Oid(oid));
    }

    public Object get(Oid oid)
    {
        int ln = oid.getLength();
        for (Iterator it = _sort.values().iterator(); it.hasNext();)
        {
            PrefixBucket bucket = (PrefixBucket) it.next();
            if (bucket.length <= ln)
            {
                // The first non-null hit is returned, and since buckets come longest first, it is
                // the longest matching prefix.
                Oid prefix = oid.suboid(0, bucket.length);
                Object value = bucket.map.get(prefix);
                if (value != null)
                {
                    return value;
                }
            }
        }
        return null;
    }
}
