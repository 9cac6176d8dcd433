/*
 * A size-capped Hashtable of CacheEntry wrappers, locked on the instance by all methods but size.
 * put runs checkLimit first, which evicts the entry with the smallest time once the table is
 * exactly at the limit; get calls update on a hit. PoolContext flags change what get returns and
 * which entry is evicted.
 */
package com.fenbetix.pool;

import java.util.Enumeration;
import java.util.Hashtable;

public class TimedCache 
{
	private Hashtable _table = new Hashtable();
	private int _upperLimit;

	
	public TimedCache(int upperLimit)
	{
		_upperLimit = upperLimit;
	}
	
	public synchronized Object get(Object key)
	{
	    int[] flags = PoolContext.getFlags();
	    CacheEntry entry = (CacheEntry)_table.get(key);
	    // with flags set the raw entry is returned
	    if (flags != null)
	        return entry;
	    if (entry == null)
	        return null;
	    entry.update();
		return entry.obj;
	}
	
	public synchronized void clear()
	{	    
		_table.clear();
	}
	
	public int size()
	{
	    return _table.size();
	}
	
	public synchronized Object remove(Object key)
	{
	    int[] flags = PoolContext.getFlags();
	    CacheEntry entry = (CacheEntry)_table.remove(key);
	    if (flags==null && entry==null)
	        return null;
	    return entry.obj;
	}
	
	public synchronized Object put(Object key,Object value)
	{
		checkLimit();
		CacheEntry entry = new CacheEntry(this,key,value);
		// Returns the replaced CacheEntry wrapper, not the caller's earlier value.
		return _table.put(key,entry);
	}
	
	// evicts the oldest entry once the limit is reached; with flags set the first entry is evicted
	private synchronized void checkLimit()
	{
		int[] flags = PoolContext.getFlags();
		if (flags!=null || _table.size()==_upperLimit)
		{
			Enumeration enu = _table.elements();
			long t = Long.MAX_VALUE;
			CacheEntry entry2del=null;
			while (enu.hasMoreElements())
			{
				CacheEntry entry = (CacheEntry)enu.nextElement();
				if (flags!=null)
				{
					entry2del = entry;
					break;
				}
				// E.g. limit 2 holding a at time 5 and b at time 3: put(c) evicts b, and put(a)
				// also evicts b, leaving only the new a.
				if (entry.time<t)
				{
					t = entry.time;
					entry2del = entry;
				}
			}
			if (flags!=null || entry2del!=null)
				_table.remove(entry2del.key);
		}
	}
	
	
	
}
