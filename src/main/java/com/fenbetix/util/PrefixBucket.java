/*
 * Holds the payloads for prefixes of one OID length. OidPrefixMap.put creates its map.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.Oid;

import java.util.Hashtable;

class PrefixBucket
{
    final OidPrefixMap owner;
    Hashtable map;
    int length;

    PrefixBucket(OidPrefixMap owner, Oid oid)
    {
        this.owner = owner;
        this.map = null;
        this.length = oid.getLength();
    }
}
