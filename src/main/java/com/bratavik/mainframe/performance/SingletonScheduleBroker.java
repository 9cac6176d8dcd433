package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.List;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * The desktop client's way to the master's singleton schedule service: each call runs the
 * service operation that changes monitor schedules. A failed call is logged and reads as false.
 */
public final class SingletonScheduleBroker {
    private static final Logger _logger = Logger.getLogger(SingletonScheduleBroker.class.getName());

    static final String SCHEDULE_SERVICE = "nMaster:service=PMDBSingletonScheduleProvider";

    private static final String INT = "int";
    private static final String LIST = List.class.getName();
    private static final String MONITOR = Monitor.class.getName();

    private SingletonScheduleBroker() {
    }

    private static Object invoke(String operation, Object[] params, String[] signature) throws Exception {
        RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
        return adaptor.invoke(new ObjectName(SCHEDULE_SERVICE), operation, params, signature);
    }

    private static boolean call(String operation, Object[] params, String[] signature) {
        try {
            Object value = invoke(operation, params, signature);
            return value instanceof Boolean ? ((Boolean) value).booleanValue() : value != null;
        } catch (Exception e) {
            _logger.error(operation, e);
            return false;
        }
    }

    /** Whether the server's monitor configuration changed since the client last fetched it. */
    public static boolean isMonitorXMLModified() {
        return call("isMonitorXMLModified", null, null);
    }

    public static boolean removeSchedule(int scheduleId) {
        return call("removeMonitor", new Object[] {Integer.valueOf(scheduleId)}, new String[] {INT});
    }

    public static boolean removeMonitors(List scheduleIds) {
        return call("removeMonitors", new Object[] {scheduleIds}, new String[] {LIST});
    }

    /** Clears the dependency the other monitors have on this one. */
    public static boolean resetDependency(int scheduleId) {
        return call("resetDependency", new Object[] {Integer.valueOf(scheduleId)}, new String[] {INT});
    }

    /** Stores the changed monitor and drops the results it gathered so far. */
    public static boolean modifyScheduleAndRemoveResult(Monitor schedule) {
        return call("modifyMonitorAndRemoveResults", new Object[] {schedule}, new String[] {MONITOR});
    }

    /** Stores the direct dependency each of the monitors names. */
    public static boolean modifyDirectDependency(List schedules) {
        return call("modifyDirectDependency", new Object[] {schedules}, new String[] {LIST});
    }

    /**
     * Stores the CPU, disk and service data the monitors use (only when there is any: no part
     * holds the server's dealScheduleBulk, so such data fails the put), then adds the monitors;
     * true when the server gave back their ids.
     */
    public static boolean putScheduleBulk(List schedules, List cpus, List disks, List services) {
        boolean extraData = !(cpus.isEmpty() && disks.isEmpty() && services.isEmpty());
        if (extraData && !call("dealScheduleBulk", new Object[] {cpus, disks, services}, new String[] {LIST, LIST, LIST})) {
            return false;
        }
        try {
            return invoke("addScheduleBulk", new Object[] {schedules}, new String[] {LIST}) != null;
        } catch (Exception e) {
            _logger.error("addScheduleBulk", e);
            return false;
        }
    }
}
