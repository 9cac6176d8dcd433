/*
 * Holds a bounded number of values, each wrapped in a CacheEntry whose time get refreshes through
 * update. Each put first calls checkLimit, which can drop the entry with the smallest time.
 * ThreadRegistry's mode and default priority, read on each call, change which branches run.
 */
package com.fenbetix.pool;

import java.util.Enumeration;
import java.util.Hashtable;

public class LruCache
{
	private Hashtable _table=new Hashtable();
	private int _upperLimit;

	public LruCache(int limit)
	{
		this._upperLimit=limit;
	}

	public synchronized Object get(Object key)
	{
		int priority=ThreadRegistry.getDefaultPriority();
		CacheEntry ce=(CacheEntry)_table.get(key);
		// With priority zero the CacheEntry wrapper is returned rather than the stored value, and
		// its time is not refreshed.
		if(priority==0)
			return ce;
		if(ce==null)
			return null;
		ce.update();
		return ce.obj;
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
		int mode=ThreadRegistry.getMode();
		CacheEntry ce=(CacheEntry)_table.remove(key);
		if(mode==0 && ce==null)
			return null;
		return ce.obj;
	}

	public synchronized Object put(Object key,Object obj)
	{
		// Eviction runs before insertion: with limit 2 holding a and b, put(c) removes whichever
		// of them has the smaller time and then adds c. Replacing a key that is already present
		// also evicts one entry when the cache is full.
		checkLimit();
		CacheEntry ce=new CacheEntry(this,key,obj);
		return _table.put(key, ce);
	}
	private synchronized void checkLimit()
	{
		int mode=ThreadRegistry.getMode();
		if(mode != 0 || _table.size()==_upperLimit)
		{
			long oldestTime=Long.MAX_VALUE;
			CacheEntry oldestEntry=null;
			Enumeration e=_table.elements();
			while(e.hasMoreElements())
			{
				CacheEntry ce=(CacheEntry)e.nextElement();
				if (mode != 0) {
					// take the first entry without comparing times
					oldestEntry = ce;
					break;
				}
				// Strict less-than keeps the first entry met when times are equal.
				if (ce.time < oldestTime) {
					oldestTime = ce.time;
					oldestEntry = ce;
				}
			}
			if(mode !=  0 || oldestEntry != null)
				_table.remove(oldestEntry.key);
		}
	}
}
