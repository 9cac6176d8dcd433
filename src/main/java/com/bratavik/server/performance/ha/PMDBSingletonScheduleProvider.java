package com.bratavik.server.performance.ha;

import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultData;
import com.bratavik.common.performance.ScheduledDownTime;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.performance.MonitorCache;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.server.performance.NoUseStateTimebucketCache;
import com.bratavik.server.performance.PMDBMonitorProvider;
import com.bratavik.server.performance.ProtocolQueryExecutorProxy;
import com.bratavik.server.performance.ProtocolQueryResultProcessor;
import com.bratavik.server.performance.SharedReader;
import com.bratavik.server.performance.TargetWriterAssembly;
import com.bratavik.server.performance.TimebucketReader;
import com.bratavik.server.performance.TimebucketWriterAssembly;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.schedule.RealDBScheduleProvider;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.JMException;
import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The singleton schedule service of the performance monitors: schedules every monitor of
 * PM_SCHEDULE (start date, period, repetitions) and, at each run, executes it on each of its hosts
 * through ProtocolQueryExecutorProxy; adds, changes and removes monitors (rows and schedules),
 * stores known results, and keeps groups, timebuckets and the scheduled down time.
 */
public class PMDBSingletonScheduleProvider extends RealDBScheduleProvider implements PMDBSingletonScheduleProviderMBean {

    private static final ObjectName EXPRESSION_SERVICE = ObjectNameFactory.create("nMaster:service=ExpressionService");
    private static final String[] METHOD_SIGNATURE = new String[] {"ID"};

    @Override
    protected String getTableName() {
        return "PM_SCHEDULE";
    }

    @Override
    protected ObjectName getTargetName() {
        return OBJECT_NAME;
    }

    @Override
    protected String getTargetMethodName() {
        return "executeMonitor";
    }

    /** Monitors are added by addMonitor, not as real schedules. */
    @Override
    protected boolean insertRealSchedule(RealSchedule realSchedule) {
        return false;
    }

    /** Removes the monitor's rows of every PM table, and the monitor from the cache. */
    @Override
    protected boolean deleteScheduleRow(int monitorId) throws SQLException {
        MonitorProcessor.deleteSchedule(monitorId);
        MonitorCache.removeMonitorFromCache(monitorId);
        return true;
    }

    @Override
    public boolean removeRealSchedule(int monitorId) {
        return removeMonitor(monitorId);
    }

    /** A scheduled run: the monitor runs on each of its hosts, unless it is suspended or expired. */
    @Override
    public void executeMonitor(Integer monitorId) {
        try {
            Monitor monitor = PMDBMonitorProvider.loadMonitor(monitorId.intValue());
            if (monitor == null || monitor.isSuspended() || monitor.isExpired()) {
                return;
            }
            long runTime = System.currentTimeMillis();
            for (MonitorHost host : monitor.getScheduleHostList()) {
                try {
                    ProtocolQueryExecutorProxy.execute(monitorId.intValue(), host.getScheduleHostId(), runTime);
                } catch (Exception e) {
                    log.error("monitor " + monitor.getScheduleName() + " on " + host.getIpAddress(), e);
                }
            }
        } catch (SQLException e) {
            log.error("read monitor " + monitorId, e);
        }
    }

    /**
     * Schedules the monitor and stores it; a monitor without id (-1) takes the schedule's. Returns
     * the monitor, with id -1 when it could not be added.
     */
    @Override
    public Monitor addMonitor(Monitor monitor) {
        int timerId = -1;
        try {
            ObjectName manager = ObjectNameFactory.create(getScheduleManagerName());
            if (monitor.getScheduleId() != -1) {
                server.setAttribute(manager, new Attribute("ProvidedId", Integer.valueOf(monitor.getScheduleId())));
            }
            Date start = new Date(monitor.getStartDateTime() == 0 ? System.currentTimeMillis() + 1000
                    : monitor.getStartDateTime());
            timerId = addSchedule(OBJECT_NAME, getTargetMethodName(), METHOD_SIGNATURE, start, monitor.getPeriod(),
                    monitor.getRepetitions());
            monitor.setScheduleId(timerId);
            MonitorCache.removeMonitorFromCache(monitor.getScheduleId());
            if (TargetWriterAssembly.storeTargetInfo(monitor)) {
                return monitor;
            }
        } catch (Exception e) {
            log.error("add monitor " + monitor.getScheduleName(), e);
            _errorMessage = e.getMessage();
        }
        if (timerId != -1) {
            unschedule(monitor.getScheduleId());
        }
        monitor.setScheduleId(-1);
        return monitor;
    }

    /** Adds each monitor; returns the ids they got (-1: not added). */
    @Override
    public List addScheduleBulk(List monitors) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < monitors.size(); i++) {
            ids.add(Integer.valueOf(addMonitor((Monitor) monitors.get(i)).getScheduleId()));
        }
        return ids;
    }

    private void unschedule(int monitorId) {
        try {
            unscheduleById(monitorId);
        } catch (JMException e) {
            log.error("unschedule monitor " + monitorId, e);
        }
    }

    /** Replaces the monitor's rows and schedule; it keeps its id. */
    @Override
    public boolean modifyMonitor(Monitor monitor) {
        return removeMonitor(monitor.getScheduleId()) && addMonitor(monitor).getScheduleId() != -1;
    }

    /** Stores the direct dependency (and its condition) each of the monitors has now. */
    @Override
    public boolean modifyDirectDependency(List monitors) {
        Connection con = DefaultConnection.getConnection();
        try {
            for (int i = 0; i < monitors.size(); i++) {
                Monitor monitor = (Monitor) monitors.get(i);
                TargetWriterAssembly.update(con, "DELETE FROM PM_DEPENDENCY WHERE SCHEDULE_ID_C = ?", monitor.getScheduleId());
                if (monitor.getDirectDependency() > 0) {
                    TargetWriterAssembly.update(con, "INSERT INTO PM_DEPENDENCY (SCHEDULE_ID_C, DIRECT_DEPENDENCY_C, DEPENDENCY_CONDITION_C) "
                            + "VALUES (?, ?, ?)", monitor.getScheduleId(), monitor.getDirectDependency(),
                            com.bratavik.server.util.SqlUtil.getString(monitor.isConditionOk()));
                }
                MonitorCache.removeMonitorFromCache(monitor.getScheduleId());
            }
            return true;
        } catch (SQLException e) {
            log.error("modify dependencies", e);
            return false;
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    /** As modifyMonitor, and drops the results stored for the monitor's hosts first. */
    @Override
    public boolean modifyMonitorAndRemoveResults(Monitor monitor) {
        try {
            Monitor old = PMDBMonitorProvider.loadMonitor(monitor.getScheduleId());
            if (old != null) {
                ProtocolQueryResultProcessor.removeResult(old.getProtocolType(), old.getScheduleHostList());
            }
        } catch (SQLException e) {
            log.error("remove results of monitor " + monitor.getScheduleId(), e);
            return false;
        }
        return modifyMonitor(monitor);
    }

    @Override
    public boolean removeMonitor(int monitorId) {
        try {
            deleteScheduleRow(monitorId);
            unschedule(monitorId);
            return true;
        } catch (SQLException e) {
            log.error("remove monitor " + monitorId, e);
            return false;
        }
    }

    @Override
    public boolean removeMonitors(List monitorIds) {
        boolean removed = true;
        for (int i = 0; i < monitorIds.size(); i++) {
            removed &= removeMonitor(((Number) monitorIds.get(i)).intValue());
        }
        return removed;
    }

    @Override
    public boolean removeAllSchedules() {
        try {
            return removeMonitors(MonitorProcessor.getScheduleIdList());
        } catch (SQLException e) {
            log.error("remove all monitors", e);
            return false;
        }
    }

    @Override
    public boolean setMonitorSuspended(int monitorId, Boolean suspended, long resumeTime) {
        try {
            MonitorProcessor.setSuspended(monitorId, suspended.booleanValue(), resumeTime);
            Monitor monitor = MonitorCache.getMonitor(monitorId);
            if (monitor != null) {
                monitor.setSuspended(suspended.booleanValue());
                monitor.setResumeTime(resumeTime);
            }
            return true;
        } catch (SQLException e) {
            log.error("suspend monitor " + monitorId, e);
            return false;
        }
    }

    /** Test-runs the stored monitor of the id. */
    @Override
    public List testMonitor(int monitorId) throws Exception {
        Monitor monitor = PMDBMonitorProvider.loadMonitor(monitorId);
        return monitor == null ? null : getTestRunResults(monitor);
    }

    @Override
    public List getTestRunResults(Monitor monitor) {
        return PMDBMonitorProvider.testRun(monitor);
    }

    /** Stores the results of one run of a monitor on one host in its protocol's result table. */
    @Override
    public boolean storeKnownThresholdStateResultData(ResultData data) {
        try {
            ProtocolQueryResultProcessor.storeKnownThresholdStateResultData(data.getProtocolType(), data.getHostId(),
                    data.getRunDateTime(), data.getResultTypeIds(), data.getResultValues(), data.getPeriodIndex());
            return true;
        } catch (SQLException e) {
            log.error("store results of host " + data.getHostId(), e);
            return false;
        }
    }

    /** The monitors depending on the monitor run on their own from now on. */
    @Override
    public boolean resetDependency(int monitorId) {
        try {
            List dependents = MonitorProcessor.getInverseDependencies(monitorId);
            MonitorProcessor.resetDependency(monitorId);
            for (int i = 0; i < dependents.size(); i++) {
                MonitorCache.removeMonitorFromCache(((Number) dependents.get(i)).intValue());
            }
            return true;
        } catch (SQLException e) {
            log.error("reset dependency on " + monitorId, e);
            return false;
        }
    }

    @Override
    public boolean resetDependency(List monitorIds) {
        boolean reset = true;
        for (int i = 0; i < monitorIds.size(); i++) {
            reset &= resetDependency(((Number) monitorIds.get(i)).intValue());
        }
        return reset;
    }

    @Override
    public List getUsedTimebucketIdList() throws Exception {
        Connection con = DefaultConnection.getConnection();
        try {
            return TimebucketReader.getUsedTimebucketIdList(con);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    /** Removes (by id), adds and changes timebuckets, in the tables and the timebucket cache. */
    @Override
    public boolean dealTimebucketBulk(List removedIds, List added, List modified) {
        try {
            TimebucketWriterAssembly.removeTimebucketDataList(removedIds);
            NoUseStateTimebucketCache.clearCache(removedIds);
            TimebucketWriterAssembly.storeTimebucketDataList(added);
            NoUseStateTimebucketCache.putCache(added);
            TimebucketWriterAssembly.modifyTimebucketDataList(modified);
            NoUseStateTimebucketCache.putCache(modified);
            return true;
        } catch (SQLException e) {
            log.error("put timebuckets", e);
            return false;
        }
    }

    @Override
    public ScheduledDownTime getScheduledDownTime() {
        return ServerConfig.getScheduledDownTime();
    }

    @Override
    public boolean updateScheduledDownTime(ScheduledDownTime downTime) {
        return ServerConfig.updateProperty(ServerConfig.DOWNTIME_FROM, String.valueOf(downTime.getStartTime()))
                && ServerConfig.updateProperty(ServerConfig.DOWNTIME_TO, String.valueOf(downTime.getEndTime()))
                && ServerConfig.updateProperty(ServerConfig.DOWNTIME_ENABLED, String.valueOf(downTime.isEnabled()));
    }

    /** Stores a new group under the next id and returns the id. */
    @Override
    public long storeGroup(Group group) throws Exception {
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            long id = SharedReader.getId(con, "SELECT MAX(GROUP_ID_C) FROM PM_GROUP") + 1;
            ps = con.prepareStatement("INSERT INTO PM_GROUP (GROUP_ID_C, GROUP_NAME_C) VALUES (?, ?)");
            ps.setLong(1, id);
            ps.setString(2, group.getGroupName());
            ps.executeUpdate();
            group.setGroupId(id);
            return id;
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
    }

    @Override
    public boolean modifyGroupName(Group group) {
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("UPDATE PM_GROUP SET GROUP_NAME_C = ? WHERE GROUP_ID_C = ?");
            ps.setString(1, group.getGroupName());
            ps.setLong(2, group.getGroupId());
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            log.error("rename group " + group.getGroupId(), e);
            return false;
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
    }

    /** Moves the monitors of a group to another (-1: none). */
    @Override
    public boolean modifyMonitorGroupId(Long groupId, long newGroupId) {
        try {
            List ids = MonitorProcessor.getMonitorIds(groupId.longValue());
            for (int i = 0; i < ids.size(); i++) {
                int id = ((Number) ids.get(i)).intValue();
                MonitorProcessor.updateGroup(id, newGroupId);
                Monitor monitor = MonitorCache.getMonitor(id);
                if (monitor != null) {
                    monitor.setGroupId(newGroupId);
                }
            }
            return true;
        } catch (SQLException e) {
            log.error("move monitors of group " + groupId, e);
            return false;
        }
    }

    /**
     * Removes the group and its monitors; mode 1 also removes the monitors depending on them, mode
     * 2 lets those run on their own. Returns the ids of the removed monitors, null on a failure.
     */
    @Override
    public List removeGroup(Long groupId, int mode) {
        try {
            List ids = MonitorProcessor.getMonitorIds(groupId.longValue());
            for (int i = 0; i < ids.size(); i++) {
                int id = ((Number) ids.get(i)).intValue();
                if (mode == 1) {
                    removeMonitors(MonitorProcessor.getInverseDependencies(id));
                } else if (mode == 2) {
                    resetDependency(id);
                }
            }
            removeMonitors(ids);
            SqlUtil.delete("PM_GROUP", "GROUP_ID_C", groupId);
            return ids;
        } catch (SQLException e) {
            log.error("remove group " + groupId, e);
            return null;
        }
    }

    /** Stores a new remote host under the next id and returns the id. */
    @Override
    public long storeRemoteHost(RemoteHost remoteHost) throws Exception {
        Connection con = DefaultConnection.getConnection();
        try {
            long id = SharedReader.getId(con, "SELECT MAX(REMOTE_HOST_ID_C) FROM PM_REMOTE_HOST") + 1;
            TargetWriterAssembly.update(con, "INSERT INTO PM_REMOTE_HOST (REMOTE_HOST_ID_C, PROTOCOL_ID_C, HOST_NAME_C, USER_NAME_C, "
                    + "PARAMETERS_C) VALUES (?, ?, ?, ?, ?)", id, remoteHost.getProtocol(), remoteHost.getHostName(),
                    remoteHost.getUser(), remoteHost.getParaToText());
            remoteHost.setHostId(id);
            return id;
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    @Override
    public boolean modifyRemoteHost(RemoteHost remoteHost) {
        Connection con = DefaultConnection.getConnection();
        try {
            return TargetWriterAssembly.update(con, "UPDATE PM_REMOTE_HOST SET PROTOCOL_ID_C = ?, HOST_NAME_C = ?, USER_NAME_C = ?, "
                    + "PARAMETERS_C = ? WHERE REMOTE_HOST_ID_C = ?", remoteHost.getProtocol(), remoteHost.getHostName(),
                    remoteHost.getUser(), remoteHost.getParaToText(), remoteHost.getHostId()) > 0;
        } catch (SQLException e) {
            log.error("modify remote host " + remoteHost.getHostId(), e);
            return false;
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    @Override
    public boolean removeRemoteHost(Long hostId) {
        try {
            return SqlUtil.delete("PM_REMOTE_HOST", "REMOTE_HOST_ID_C", hostId);
        } catch (SQLException e) {
            log.error("remove remote host " + hostId, e);
            return false;
        }
    }

    /** Whether the server's client monitor XML changed since it was last handed out. */
    @Override
    public boolean isMonitorXMLModified() {
        File file = PMDBMonitorProvider.getMonitorXMLFile();
        return file.isFile() && file.lastModified() != PMDBMonitorProvider.monitorXmlRead();
    }

    @Override
    public Object updateExpression(String name, String value, String description, Vector vars) throws Exception {
        return BootFinder.getServer().invoke(EXPRESSION_SERVICE, "saveExpression",
                new Object[] {name, value, description, vars},
                new String[] {String.class.getName(), String.class.getName(), String.class.getName(),
                    Vector.class.getName()});
    }

    @Override
    public boolean deleteExpression(String name) throws Exception {
        return ((Boolean) BootFinder.getServer().invoke(EXPRESSION_SERVICE, "deleteExpression", new Object[] {name},
                new String[] {String.class.getName()})).booleanValue();
    }

    @Override
    public void saveExpressionFavorite(String name, String favorite) throws Exception {
        BootFinder.getServer().invoke(EXPRESSION_SERVICE, "saveExpressionFavorite", new Object[] {name, favorite},
                new String[] {String.class.getName(), String.class.getName()});
    }
}
