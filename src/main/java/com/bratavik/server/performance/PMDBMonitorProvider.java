package com.bratavik.server.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerBundle;
import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.util.AgentProperties;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBeanSupport;
import org.dom4j.Element;

/**
 * The performance monitor service: answers what the monitors are (schedules with their query,
 * hosts, metrics, dependency and timebucket), the constants of conf/server-monitor.xml, groups,
 * timebuckets, dependencies and stored results, read through the performance readers. Monitors
 * read in whole are kept in MonitorCache, where the executors look them up.
 */
public class PMDBMonitorProvider extends ServiceMBeanSupport implements PMDBMonitorProviderMBean {

    private static final ObjectName EXPRESSION_SERVICE = ObjectNameFactory.create("nMaster:service=ExpressionService");

    /** When the client monitor XML was last handed out (its file time then). */
    private static long monitorXmlRead;

    public static long monitorXmlRead() {
        return monitorXmlRead;
    }

    /** Reads every stored monitor into MonitorCache, where the executors and servlets look them up. */
    @Override
    protected void startService() throws Exception {
        getScheduleDataList();
    }

    @Override
    public Map getConstantNameToId() {
        return ExecutorHelper.getConstantsNameToId();
    }

    @Override
    public Map getConstantIdToName() {
        return ExecutorHelper.getConstantsIdToName();
    }

    @Override
    public int getConstantID(String constantName) {
        return ExecutorHelper.getId(constantName);
    }

    public static File getMonitorXMLFile() {
        return new File(XmlPath.getConfXmlPath("client-monitor.xml"));
    }

    /** The client monitor XML of the server's conf directory, or null when there is none. */
    @Override
    public byte[] getMonitorXML() {
        File file = getMonitorXMLFile();
        try {
            monitorXmlRead = file.lastModified();
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (java.io.IOException e) {
            log.error("read " + file, e);
            return null;
        }
    }

    @Override
    public List getScheduleDataList() throws Exception {
        return getScheduleDataList(-1, -1);
    }

    /** The monitors (in whole) of the id range from start and of the type; -1: any. */
    @Override
    public List getScheduleDataList(long start, int type) throws Exception {
        List<Monitor> list = new ArrayList<Monitor>();
        for (Monitor monitor : MonitorProcessor.getScheduleDataList(start, type)) {
            Monitor whole = loadMonitor(monitor.getScheduleId());
            if (whole != null) {
                list.add(whole);
            }
        }
        return list;
    }

    @Override
    public List getScheduleNameList() throws Exception {
        return MonitorProcessor.getScheduleNameList();
    }

    @Override
    public List getScheduleNameList(long start) throws Exception {
        return MonitorProcessor.getScheduleNameList(start);
    }

    @Override
    public Map getScheduleNameToId() throws Exception {
        return MonitorProcessor.getScheduleNameToId();
    }

    @Override
    public Map getScheduleNameToIdFromProbe(int probe) throws Exception {
        return MonitorProcessor.getScheduleNameToIdFromProbe(probe);
    }

    @Override
    public int getScheduleId(String scheduleName) throws Exception {
        return MonitorProcessor.getScheduleId(scheduleName);
    }

    @Override
    public Monitor getScheduleData(int scheduleId) throws Exception {
        return loadMonitor(scheduleId);
    }

    @Override
    public Map getGroupNameToId() throws Exception {
        Connection con = DefaultConnection.getConnection();
        try {
            return GroupReader.getGroupNameToId(con);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    @Override
    public Map getGroupIdToName() throws Exception {
        return GroupProcessor.getGroupIdToName();
    }

    @Override
    public List getNoUseStateTimebuckets() {
        return NoUseStateTimebucketCache.getTimebuckets();
    }

    @Override
    public List getAllDependencies() throws Exception {
        return MonitorProcessor.getAllDependencies();
    }

    @Override
    public List getInverseDependencies(int scheduleId) throws Exception {
        return MonitorProcessor.getInverseDependencies(scheduleId);
    }

    @Override
    public List getQueryResult(int scheduleId, long scheduleHostId, int resultTypeId, long startTime, long endTime)
            throws Exception {
        // the result table is the monitor's protocol's, looked up in the cache
        loadMonitor(scheduleId);
        return ProtocolQueryResultProcessor.getQueryResult(scheduleId, scheduleHostId, resultTypeId, startTime, endTime);
    }

    @Override
    public List getRemoteHosts(int protocol) throws Exception {
        return RemoteHostProcessor.getRemoteHosts(protocol);
    }

    @Override
    public List getAllFlagedRemoteHosts() throws Exception {
        return RemoteHostProcessor.getAllFlagedRemoteHosts();
    }

    /** Runs the monitor once on each of its hosts, without storing anything. */
    @Override
    public List getTestRunResults(Monitor monitor) {
        return testRun(monitor);
    }

    public static List testRun(Monitor monitor) {
        TestRunExecutor executor = new TestRunExecutor();
        executor.startTestRun(monitor);
        return executor.getTestRunResults();
    }

    @Override
    public Element exportMonitor(int monitorId) throws Exception {
        loadMonitor(monitorId);
        return MonitorExportHelper.INSTANCE.exportMonitorXML(monitorId);
    }

    @Override
    public List getExpressions() throws Exception {
        return (List) BootFinder.getServer().getAttribute(EXPRESSION_SERVICE, "Expressions");
    }

    @Override
    public Object getSpecialExpression(String name) throws Exception {
        return BootFinder.getServer().invoke(EXPRESSION_SERVICE, "getSpecialExpression", new Object[] {name},
                new String[] {String.class.getName()});
    }

    /**
     * The wizards' connection test of a remote host (its protocol's concise executor): an SSH host
     * answers whether its SSH server greets (ResultValue), any other the command's run on it
     * (ProcessResult of the WMI script, the command file named by the host id).
     */
    public Object testConnection(String command, Long hostId, Integer timeout) throws Exception {
        return testConnection(command, hostId, timeout, String.valueOf(hostId));
    }

    /** As above; operation names the command file of the run. */
    public Object testConnection(String command, Long hostId, Integer timeout, String operation) throws Exception {
        RemoteHost host = RemoteHostProcessor.getRemoteHostByHostId(hostId.longValue());
        if (host != null && host.getProtocol() == ExecutorHelper.getId("SSH")) {
            Object port = host.getValue(RemoteHost.PORT);
            return ExecutorHelper.getConciseSshCommandExecResult(host.getHostName(), timeout.longValue(),
                    port == null || port.toString().trim().length() == 0 ? 22 : Integer.parseInt(port.toString().trim()));
        }
        return ExecutorHelper.getConciseWmiCommandExecResult(command, hostId.longValue(), timeout.intValue(), operation);
    }

    /** The WMI class's properties on the remote host (errorFile names the command file of the run). */
    public Object getProperties(Long hostId, Integer timeout, String className, String errorFile) {
        return ExecutorHelper.getProperties(className, hostId.longValue(), timeout.intValue(), errorFile);
    }

    /** The Exchange instances of the service family: the Windows host is not rebuilt, so none is found. */
    public RmiResponse getExchangeInstance(String className, long hostId) {
        return new RmiResponse(Boolean.FALSE, ServerBundle.getMessage(ServerBundle.getMessage("EXECUTOR_SERVICE_NOT_FOUND")));
    }

    private interface SnmpCall {
        Object call(SnmpSession session) throws Exception;
    }

    /** Runs the call in a session with the agent (AgentProperties: address, port, version, community or v3 user). */
    private static Object snmp(Object agent, SnmpCall call) throws Exception {
        AgentProperties ap = (AgentProperties) agent;
        SnmpSession session = new SnmpSession(ap.getIpAddress().trim(), ap.getPort(), ap.getReadCommunity(),
                ap.getWriteCommunity(), ap.getRealVersion());
        session.setRetries(SnmpSessionUtil.DEFAULT_SNMPSESSION_RETRIES); // as the probe's SNMP commands
        session.setTimeout(SnmpSessionUtil.DEFAULT_SNMPSESSION_TIMEOUT * 1000);
        if (ap.isSnmpV3()) {
            session.setV3Params(ap.getUser(), ap.getAuth(), ap.getAuthPasswd(), ap.getPriv(), ap.getPrivPasswd());
        }
        try {
            return call.call(session);
        } finally {
            session.close();
        }
    }

    public Object snmpGetRequest(Object agent, String oid) throws Exception {
        return snmp(agent, s -> s.snmpGetRequest(oid));
    }

    public Object snmpGetRequest(Object agent, String[] oids) throws Exception {
        return snmp(agent, s -> s.snmpGetRequest(oids));
    }

    public Object snmpGetSubtree(Object agent, String oid) throws Exception {
        return snmp(agent, s -> s.snmpGetSubtree(oid));
    }

    public Object snmpGetTableColumn(Object agent, String oid) throws Exception {
        return snmp(agent, s -> s.snmpGetTableColumn(oid));
    }

    /** A null oid (no loaded MIB names the table) gives no table, null, as the probe's CmdSnmpGetTable does. */
    public Object snmpGetTable(Object agent, String oid) throws Exception {
        return oid == null ? null : snmp(agent, s -> s.snmpGetTable(oid));
    }

    public Object snmpGetTable(Object agent, String oid, int maxRows) throws Exception {
        return oid == null ? null : snmp(agent, s -> s.snmpGetTable(oid, maxRows));
    }

    /**
     * The monitor of the id in whole: from MonitorCache, else read from the PM tables (schedule,
     * query, dependency, metrics, hosts, timebucket) and put in the cache. Null when there is none.
     */
    public static Monitor loadMonitor(int scheduleId) throws SQLException {
        Monitor monitor = MonitorCache.getMonitor(scheduleId);
        if (monitor != null) {
            return monitor;
        }
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            monitor = TargetFactory.getSchedule();
            monitor.setScheduleName(null);
            MonitorReader.setSchedule(con, monitor, scheduleId);
            if (monitor.getScheduleName() == null) {
                return null;
            }
            ProtocolQueryReader.setProtocolQuery(con, monitor, scheduleId);
            DependencyReader.setDependency(con, monitor, scheduleId);
            monitor.addMetricsList(MetricsReaderAssembly.getMetricsInfoList(con, scheduleId));
            ps = con.prepareStatement("SELECT SCHEDULE_HOST_ID_C, IP_ADDRESS_C FROM PM_SCHEDULE_HOST "
                    + "WHERE SCHEDULE_ID_C = ? ORDER BY SCHEDULE_HOST_ID_C");
            ps.setInt(1, scheduleId);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                monitor.addScheduleHost(new MonitorHost(rs.getLong(1), rs.getString(2)));
            }
            DefaultConnection.closeStatement(ps);
            ps = con.prepareStatement("SELECT TIMEBUCKET_ID_C FROM PM_SCHEDULE_TIMEBUCKET WHERE SCHEDULE_ID_C = ?");
            ps.setInt(1, scheduleId);
            rs = ps.executeQuery();
            if (rs.next()) {
                monitor.setTimebucketId(rs.getLong(1));
            }
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
        MonitorCache.putMonitor(scheduleId, monitor);
        return monitor;
    }
}
