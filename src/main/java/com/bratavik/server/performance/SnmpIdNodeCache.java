/*
 * Keeps SNMP id/node XML per host in one process-wide Hashtable keyed by schedule host id. The
 * static methods read, write and remove single entries, and clearCache drops the entries of every
 * host scheduled under a given monitor.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.MonitorHost;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnmpIdNodeCache {
	
	/**
	 * Hashtable locks each call; clearCache also holds this lock for its whole iteration so that
	 * no other thread changes the map mid-walk.
	 */
	private static Map _cache = new Hashtable();
	
	public static boolean containsCacheKey(CacheKey key) {
		return _cache.containsKey(key);
	}
	
	public static CacheValue get(CacheKey key) {
		return (CacheValue) _cache.get(key);
	}
	
	public static void remove(CacheKey key) {
		_cache.remove(key);
	}
	
	public static void pushCache(CacheKey key, CacheValue cv) {
		_cache.put(key, cv);
	}
	
	/**
	 * Removes every entry whose host id is in the monitor's schedule host list; the monitor must
	 * exist in MonitorCache. With ExecutorHelper.stopAfterFirst set, only the first entry is
	 * checked.
	 */
	public static void clearCache(int monitorId) {
		boolean trace = ExecutorHelper.stopAfterFirst;
		List list = MonitorCache.getMonitor(monitorId).getScheduleHostList();
		synchronized (_cache) {
			Iterator iter = _cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				long hostId = ((CacheKey) key).getHostId();
				if (isHostScheduled(list, hostId))
					iter.remove();
				if(trace){
					break;
				}
			}
		}
	}
	
	/**
	 * Linear scan comparing hostId with each MonitorHost's schedule host id.
	 */
	private static boolean isHostScheduled(List list, long hostId) {
		boolean trace = ExecutorHelper.stopAfterFirst;
		int i = 0, size = list.size();
		for (; i < size; i++) {
			MonitorHost host = (MonitorHost) list.get(i);
			if (hostId == host.getScheduleHostId())
				return true;
			if(trace){
				break;
			}	
		}
		return false;
	}
	
	public static CacheKey getCacheKeyInstance(long hostId) {
		return new CacheKey(hostId);
	}
	
	public static CacheValue getCacheValueInstance(String xml) {
		return new CacheValue(xml);
	}

	/**
	 * The key of a host's entry: its schedule host id.
	 */
	public static class CacheKey {
		private final long hostId;

		public CacheKey(long hostId) {
			this.hostId = hostId;
		}

		public long getHostId() {
			return hostId;
		}

		/**
		 * Keys are equal exactly when their host ids match; hashCode folds the long the same way
		 * Long.hashCode does.
		 */
		public boolean equals(Object obj) {
			return obj instanceof CacheKey && ((CacheKey) obj).hostId == hostId;
		}

		public int hashCode() {
			return (int) (hostId ^ (hostId >>> 32));
		}
	}

	/**
	 * The cached SNMP id/node XML of a host.
	 */
	public static class CacheValue {
		private final String xml;

		public CacheValue(String xml) {
			this.xml = xml;
		}

		public String getXml() {
			return xml;
		}
	}
}
