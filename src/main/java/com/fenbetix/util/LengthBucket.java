/*
 * Groups OidLengthMap entries whose OIDs share one length; OidLengthMap.put creates the map with
 * the bucket's first entry.
 */
package com.fenbetix.util;

import com.fenbetix.snmp.Oid;

import java.util.Hashtable;

class LengthBucket
{
  int length;
  Hashtable map;
  final OidLengthMap owner;

  LengthBucket(OidLengthMap ownerMap, Oid oid)
  {
    owner = ownerMap;
    map = null;
    length = oid.getLength();
  }
}
