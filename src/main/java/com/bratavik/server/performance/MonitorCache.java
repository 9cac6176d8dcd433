package com.bratavik.server.performance;

import com.bratavik.common.performance.Monitor;

import java.util.HashMap;
import java.util.Map;


/**
 * The server's monitors by id. Callers read it in place of the database (MonitorProcessor:
 * "null when the id is not cached"); a removed monitor is no longer in the cache, so a query that
 * is still running for it drops its results.
 */
public class MonitorCache {
    private static final Map _monitors = new HashMap();

    private MonitorCache() {
    }

    /** The cached monitor of the id; null when the id is not cached. */
    public static Monitor getMonitor(int monitorId) {
        synchronized (_monitors) {
            return (Monitor) _monitors.get(Integer.valueOf(monitorId));
        }
    }

    /** Puts a monitor (new or changed) into the cache. */
    public static void putMonitor(int monitorId, Monitor monitor) {
        synchronized (_monitors) {
            _monitors.put(Integer.valueOf(monitorId), monitor);
        }
    }

    public static boolean isMonitorInCache(int monitorId) {
        synchronized (_monitors) {
            return _monitors.containsKey(Integer.valueOf(monitorId));
        }
    }

    public static void removeMonitorFromCache(int monitorId) {
        synchronized (_monitors) {
            _monitors.remove(Integer.valueOf(monitorId));
        }
    }

    /** The name of the monitor, or null when there is no such monitor. */
    public static String getMonitorName(int monitorId) {
        Monitor monitor = getMonitor(monitorId);
        return monitor == null ? null : monitor.getScheduleName();
    }
}
