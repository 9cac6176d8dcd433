package com.bratavik.server.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * The server's monitors by id. A monitor not yet cached is read from the database (schedule,
 * protocol query and metrics) on first use; a removed monitor is no longer in the cache, so a
 * query that is still running for it drops its results.
 */
public class MonitorCache {
    private static final Logger _logger = Logger.getLogger(MonitorCache.class.getName());

    private static final Map _monitors = new HashMap();

    private MonitorCache() {
    }

    /** The monitor of the id, read from the database when it is not cached; null when unknown. */
    public static Monitor getMonitor(int monitorId) {
        synchronized (_monitors) {
            Monitor monitor = (Monitor) _monitors.get(Integer.valueOf(monitorId));
            if (monitor == null) {
                monitor = readMonitor(monitorId);
                if (monitor != null) {
                    _monitors.put(Integer.valueOf(monitorId), monitor);
                }
            }
            return monitor;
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

    private static Monitor readMonitor(int monitorId) {
        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            if (MonitorReader.getScheduleName(con, monitorId) == null) {
                return null;
            }
            Monitor monitor = TargetFactory.getSchedule();
            MonitorReader.setSchedule(con, monitor, monitorId);
            ProtocolQueryReader.setProtocolQuery(con, monitor, monitorId);
            DependencyReader.setDependency(con, monitor, monitorId);
            monitor.addMetricsList(MetricsReaderAssembly.getMetricsInfoList(con, monitorId));
            return monitor;
        } catch (Exception e) {
            _logger.error("cannot read monitor " + monitorId, e);
            return null;
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }
}
