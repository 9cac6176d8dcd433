/*
 * Keeps timebuckets in memory in a static Hashtable keyed by the value of getTimebucketId. The
 * static initializer fills it from TimebucketReaderAssembly. If that load fails, the error is only
 * logged and the cache starts empty. Read methods return copies, so callers cannot change the
 * shared map through them.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Timebucket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * In memory cache of timebuckets keyed by timebucket id,
 * filled from the database when the class is loaded.
 */
public class NoUseStateTimebucketCache 
{
	/**
	 * A Hashtable rejects null keys and values, so putting a timebucket with a null id throws
	 * NullPointerException.
	 */
	private static Map _cache = new Hashtable();	
	private static Logger _log = Logger.getLogger(NoUseStateTimebucketCache.class.getName());
	
	static {
		try {
			List list = TimebucketReaderAssembly.getTimebucketInfoList();
			putCache(list);
		} catch(Exception e) {
			_log.error(e);	
		}
	}
	
	public static List getTimebuckets() {
		return new ArrayList(_cache.values());
	}
	
	/**
	 * Builds a name-to-id map. If two timebuckets share a name, the one iterated later replaces
	 * the earlier entry.
	 */
	public static Map getNameToId() {
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		int size = _cache.size();
		Iterator iterator = _cache.entrySet().iterator();
		Map map = new HashMap(size);
		
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			map.put(((Timebucket)entry.getValue()).getTimebucketName(), 
					entry.getKey());
			// When ExecutorHelper.stopAfterFirst is set, the result holds at most one entry.
			if(doOnce) {
				break;
			}
		}
		return map;
	}
	
	public static Timebucket getTimebucket(Long timebucketId) {
		// The key must match the stored key type. Because the map is a Hashtable, a null id throws
		// NullPointerException here.
		if(_cache.containsKey(timebucketId)) {
			return (Timebucket)_cache.get(timebucketId);	
		}
		return null;
	}
	
	public static void putCache(List lst){
		
		int size = lst.size();
		Timebucket temp = null;
		
		for(int i = 0; i < size; i++){
			
			temp = (Timebucket)lst.get(i);
			_cache.put(temp.getTimebucketId(),temp);
		}
	}
	
	public static void putCache(Timebucket tb){
		
		_cache.put(tb.getTimebucketId(),tb);
	}
	
	/**
	 * Removes the timebuckets with the given ids from the cache map
	 * 
	 * @param lst ids of the timebuckets to remove
	 */
	public static void clearCache(List lst){
		boolean doOnce = ExecutorHelper.stopAfterFirst;
		int size = lst.size();
		
		for(int i = 0; i < size; i++){
			_cache.remove(lst.get(i));
			
			// When ExecutorHelper.stopAfterFirst is set, only the first id is removed.
			if(doOnce) {
				break;
			}
				
		}
	}
	
	public static void clearCache(Long id){
		
		_cache.remove(id);
	}
	
	
	public static Map getCacheMap(){
		
		return new Hashtable(_cache);
	}

}
