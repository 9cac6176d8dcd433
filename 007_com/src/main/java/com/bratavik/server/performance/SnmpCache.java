package com.bratavik.server.performance;

import com.bratavik.common.performance.Baseline;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache. Hashtable synchronizes each single call and rejects null keys and values.
 */
public class SnmpCache {
	private static Map _cache = new Hashtable();

	public static boolean containsCacheKey(CacheKey key) {
		return _cache.containsKey(key);
	}

	public static CacheValue get(CacheKey key) {
		return (CacheValue) _cache.get(key);
	}

	/**
	 * Replaces any earlier entry for the key.
	 */
	public static void pushCache(CacheKey key, boolean isNumber, double preValue, double value) {
		_cache.put(key, new CacheValue(isNumber, preValue, value));
	}

	/**
	 * Removes entries whose metrics id belongs to any baseline of monitor id. Removing through the
	 * iterator avoids ConcurrentModificationException from this loop.
	 */
	@SuppressWarnings("unchecked")
	public static void clearCache(int id) {
		boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
		List metricsList = MonitorCache.getMonitor(id).getMetricsList();
		for (Iterator it = _cache.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			CacheKey key = (CacheKey) entry.getKey();
			if (containsMetricsId(metricsList, key.getMetricsId())) {
				it.remove();
			}
			if (stopAfterFirst) {
				break;
			}
		}
	}

	/**
	 * An empty list gives false. Elements must be Baseline.
	 */
	private static boolean containsMetricsId(List metricList, long id) {
		boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
		for (int i = 0, s = metricList.size(); i < s; i++) {
			if (id == ((Baseline) metricList.get(i)).getMetricsId()) {
				return true;
			}
			if (stopAfterFirst) {
				break;
			}
		}
		return false;
	}
}
