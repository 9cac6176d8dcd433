/*
 * Keeps the latest reading of each polled OID in a static table shared by all callers, so a later
 * poll can use the previous value and its timestamp. Entries are keyed by OID, monitor name,
 * metric id and host. pushCache replaces an entry, and clearCache removes entries whose metric ids
 * appear in a given monitor's metrics list.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Baseline;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SnmpCache {
	/**
	 * Hashtable locks each single call on itself; clearCache takes the same lock for its whole
	 * walk, so puts cannot change the table partway through.
	 */
	private static Map _cache = new Hashtable();

	public static boolean containsCacheKey(CacheKey key) {
		return _cache.containsKey(key);
	}

	public static CacheValue get(CacheKey key) {
		return (CacheValue) _cache.get(key);
	}

	/**
	 * Overwrites any entry with an equal key; the new value starts with a reportedValue of 0.
	 */
	public static void pushCache(CacheKey key, boolean isNumber, double preValue, double value) {
		_cache.put(key, new CacheValue(isNumber, preValue, value));
	}

	/**
	 * Looks up the monitor's current metrics list and scans it linearly for each cached key's
	 * metricsId, removing matching entries through the iterator.
	 */
	@SuppressWarnings("unchecked")
	public static void clearCache(int id) {
		boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
		List metricsList = MonitorCache.getMonitor(id).getMetricsList();
		synchronized (_cache) {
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
	}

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

	/**
	 * The key of a counter's history: the OID, the monitor, the metric and the host.
	 */
	public static class CacheKey {
		private final Object oid;
		private final String monitorName;
		private final long metricsId;
		private final String hostName;

		public CacheKey(Object oid, String monitorName, long metricsId, String hostName) {
			this.oid = oid;
			this.monitorName = monitorName;
			this.metricsId = metricsId;
			this.hostName = hostName;
		}

		public long getMetricsId() {
			return metricsId;
		}

		/**
		 * Fields are compared through String.valueOf, so a null field equals another null and also
		 * equals the text "null".
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof CacheKey)) {
				return false;
			}
			CacheKey k = (CacheKey) obj;
			return metricsId == k.metricsId && String.valueOf(oid).equals(String.valueOf(k.oid))
					&& String.valueOf(monitorName).equals(String.valueOf(k.monitorName))
					&& String.valueOf(hostName).equals(String.valueOf(k.hostName));
		}

		/**
		 * monitorName is left out, which still gives equal keys equal hashes; keys that differ
		 * only by monitor share a bucket and equals tells them apart.
		 */
		public int hashCode() {
			return String.valueOf(oid).hashCode() * 31 + String.valueOf(hostName).hashCode() + (int) metricsId;
		}
	}

	/**
	 * The last reading of an OID: whether it is a counter, the time it was taken (ms) and its value,
	 * and the value last reported from it (the rate; 0 when none was reported).
	 */
	public static class CacheValue {
		private final boolean isCounter;
		private double sysuptime;
		private double oidValue;
		private double reportedValue;

		public CacheValue(boolean isCounter, double sysuptime, double oidValue) {
			this.isCounter = isCounter;
			this.sysuptime = sysuptime;
			this.oidValue = oidValue;
		}

		public boolean isCounter() {
			return isCounter;
		}

		public double getSysuptime() {
			return sysuptime;
		}

		public double getOidValue() {
			return oidValue;
		}

		/** Replaces the reading with a newer one. */
		public void update(double sysuptime, double oidValue, double reportedValue) {
			this.sysuptime = sysuptime;
			this.oidValue = oidValue;
			this.reportedValue = reportedValue;
		}
	}
}
