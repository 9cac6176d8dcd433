package com.bratavik.mainframe.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.util.AppUtil;
import com.bratavik.mainframe.util.JNDIClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * The desktop client's view of the server's monitor service (PMDBMonitorProvider): constants,
 * schedules (monitors) by id and name, dependencies, query results, remote hosts, time buckets and
 * the client monitor XML, read through the server's RMI adaptor. A failed call throws an
 * IllegalStateException.
 */
public class MonitorBroker {
    private static final Logger _logger = Logger.getLogger(MonitorBroker.class.getName());

    static final String MONITOR_SERVICE = "nMaster:service=PMDBMonitorProvider";

    private static final String INT = "int";
    private static final String LONG = "long";

    private MonitorBroker() {
    }

    private static Object getAttribute(String attribute) {
        try {
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            return adaptor.getAttribute(new ObjectName(MONITOR_SERVICE), attribute);
        } catch (Exception e) {
            _logger.error(MONITOR_SERVICE + " " + attribute, e);
            throw new IllegalStateException(attribute + ": " + e, e);
        }
    }

    private static Object invoke(String operation, Object[] params, String[] signature) {
        try {
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            return adaptor.invoke(new ObjectName(MONITOR_SERVICE), operation, params, signature);
        } catch (Exception e) {
            _logger.error(MONITOR_SERVICE + " " + operation, e);
            throw new IllegalStateException(operation + ": " + e, e);
        }
    }

    /** Constant name (String) to id (Integer) of the server's monitor configuration. */
    public static Map getConstantNameToId() {
        return (Map) getAttribute("ConstantNameToId");
    }

    /** Constant id (Integer) to name (String). */
    public static Map getConstantIdToName() {
        return (Map) getAttribute("ConstantIdToName");
    }

    /** The content of the server's client-monitor.xml. */
    public static byte[] getMonitorXML() {
        return (byte[]) getAttribute("MonitorXML");
    }

    /** The server's conf directory, ending with a separator (client and server share the installation). */
    public static String getServerConfigPath() {
        return AppUtil.getAppServerHomeDirectory() + File.separator + "conf" + File.separator;
    }

    /** Schedule (monitor) name to id (Integer). */
    public static Map getScheduleNameToId() {
        return (Map) getAttribute("ScheduleNameToId");
    }

    /** The names of all schedules. */
    public static List getScheduleNameList() {
        return new ArrayList(getScheduleNameToId().keySet());
    }

    /** The id of the schedule of the name, -1 when there is none. */
    public static int getScheduleId(String scheduleName) {
        Object id = getScheduleNameToId().get(scheduleName);
        return id instanceof Number ? ((Number) id).intValue() : -1;
    }

    public static Monitor getScheduleData(int scheduleId) {
        return (Monitor) invoke("getScheduleData", new Object[] {Integer.valueOf(scheduleId)}, new String[] {INT});
    }

    /** The ids of the schedules that depend on the schedule. */
    public static List getInverseDependencies(int scheduleId) {
        return (List) invoke("getInverseDependencies", new Object[] {Integer.valueOf(scheduleId)}, new String[] {INT});
    }

    /** The remote hosts (RemoteHost) of a protocol. */
    public static List getRemoteHosts(int protocol) {
        return (List) invoke("getRemoteHosts", new Object[] {Integer.valueOf(protocol)}, new String[] {INT});
    }

    /** The results of a schedule host and result type between two times. */
    public static List getQueryResult(int scheduleId, long scheduleHostId, int resultTypeId, long startTime, long endTime) {
        return (List) invoke("getQueryResult",
            new Object[] {Integer.valueOf(scheduleId), Long.valueOf(scheduleHostId), Integer.valueOf(resultTypeId),
                Long.valueOf(startTime), Long.valueOf(endTime)},
            new String[] {INT, LONG, INT, LONG, LONG});
    }

    /** The time buckets without a use state (Timebucket). */
    public static List getNoUseStateTimebuckets() {
        return (List) getAttribute("NoUseStateTimebuckets");
    }

    /** Time bucket id (Long) to Timebucket of the time buckets without a use state. */
    public static Map getID2TimebucketMap() {
        List list = getNoUseStateTimebuckets();
        Map map = new HashMap();
        for (int i = 0; list != null && i < list.size(); i++) {
            Timebucket timebucket = (Timebucket) list.get(i);
            map.put(Long.valueOf(timebucket.getTimebucketId()), timebucket);
        }
        return map;
    }
}
