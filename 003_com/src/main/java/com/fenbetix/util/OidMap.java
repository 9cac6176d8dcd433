package com.fenbetix.util;

import com.fenbetix.snmp.Oid;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
   * Implements a map with OIDs as keys. Given a OID, gets the object
   * associated to the OID whose prefix matches the specified OID the most. <p>
   * For example, when there're 3 OIDs in the map: <br>
   * 1.2 <br>
   * 1.2.3 <br>
   * 1.2.3.4.5 <br>
   * When querying on OID "1.2.3.4.6.7", the corresponding object of "1.2.3" is
   * returned. <br>
   * When querying on "1.2.5.6", "1.2"'s object will be returned.
   */
  public class OidMap
  {
	  Hashtable	_lengthMap = new Hashtable();
      
	  private static final OidComparator COMP = new OidComparator();
      // buckets sorted by OidComparator
	  TreeMap _sort = new TreeMap(COMP);
	  
	  /**
	   * clears all data from the map.
	   * 
	   * @see java.util.Map#clear()
	   */
	  public void clear()
	  {
		_lengthMap.clear();
		_sort.clear();
	  }
	  
	  /**
	   * Associates the specified value with the specified key in this map. If this
	   * map previously contained a mapping for this key, the old value is
	   * replaced. The key is in String dot format, e.g. "1.3.6.1"
	   *
	   * @param oid key with which the specified value is to be associated
	   * @param value - value to be associated with the specified key
	   * 
	   * @see java.util.Map#put(Object, Object)
	   */
	  public void put(String oid, Object value)
	  {
		put(new Oid(oid), value);
	  }
	  
	  /**
	   * Associates the specified value with the specified key in this map. If this
	   * map previously contained a mapping for this key, the old value is
	   * replaced. The key is Oid object
	   *
	   * @param oid key with which the specified value is to be associated
	   * @param value - value to be associated with the specified key
	   * 
	   * @see java.util.Map#put(Object, Object)
	   */
	  public void put(Oid oid, Object value)
	  {
		// k serves as a lookup key matched through OidComparator. If a matching bucket already
		// exists, k is discarded.
		OidBucket k = new OidBucket(this, oid);
		OidBucket ob = (OidBucket)_sort.get(k);
		if ( ob != null)
		{
		  // Hashtable rejects null keys and values, so a null oid or value throws here. A repeated
		  // oid replaces the earlier value.
		  ob.map.put(oid, value);
		  return;
		}

		k.map = new Hashtable();
		k.map.put(oid, value);
		// A new bucket is stored as its own key and value.
		_sort.put(k, k);			
	  }
	  
	  /**
	   * Returns the value to which this map maps the specified OID. The key is in
	   * String dot format, e.g. "1.3.6.1" Given a OID, gets the object associated
	   * to the OID whose prefix matches the specified OID the most. <p>
	   * For example, when there're 3 OIDs in the map: <br>
	   * 1.2 <br>
	   * 1.2.3 <br>
	   * 1.2.3.4.5 <br>
	   * When querying on OID "1.2.3.4.6.7", the corresponding object of "1.2.3" is
	   * returned. <br>
	   * When querying on "1.2.5.6", "1.2"'s object will be returned.
	   * 
	   * @param oidS the OID to be queried, in String dot format
	   * @return the corresponding object associated this OidMap
	   */
	  public Object get(String oidS)
	  {
		return get(new Oid(oidS));
	  }
	  
	  /**
	   * Returns the value to which this map maps the specified OID. The key is
	   * Oid object Given a OID, gets the object associated to the OID whose
	   * prefix matches the specified OID the most. <p>
	   * For example, when there're 3 OIDs in the map: <br>
	   * 1.2 <br>
	   * 1.2.3 <br>
	   * 1.2.3.4.5 <br>
	   * When querying on OID "1.2.3.4.6.7", the corresponding object of "1.2.3" is
	   * returned. <br>
	   * When querying on "1.2.5.6", "1.2"'s object will be returned.
	   * 
	   * @param oid the OID to be queried
	   * @return the corresponding object associated this OidMap
	   */
	  public Object get(Oid oid)
	  {
          // Buckets are visited in OidComparator order and the first hit wins. The longest-prefix
          // behaviour therefore depends on that order.
          int l = oid.getLength();
          Collection c = _sort.values();
          for(Iterator it = c.iterator(); it.hasNext(); )
          {
              OidBucket ob = (OidBucket)it.next();
              // A bucket longer than the query cannot match it.
              if(ob.length > l)
                  continue;
              // The query is cut to the bucket's length and looked up exactly.
              Oid t = oid.suboid(0, ob.length);
              Object obj = ob.map.get(t);
              if(obj != null)
                  return obj;
          }
		return null;
	  }
	  
	  
  }
