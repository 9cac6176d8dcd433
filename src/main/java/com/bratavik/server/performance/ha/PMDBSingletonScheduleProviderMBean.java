package com.bratavik.server.performance.ha;

import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultData;
import com.bratavik.common.performance.ScheduledDownTime;

import java.util.List;
import java.util.Vector;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

/**
 * The management interface of the singleton schedule service (monitor schedules, dependencies,
 * expressions, down times) as the web tier reaches it through the MBean server.
 */
public interface PMDBSingletonScheduleProviderMBean extends com.bratavik.server.util.schedule.RealDBScheduleProviderMBean {
    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=PMDBSingletonScheduleProvider");

    void executeMonitor(Integer id);

    Monitor addMonitor(Monitor monitor);

    List addScheduleBulk(List monitors);

    boolean modifyMonitor(Monitor monitor);

    boolean modifyDirectDependency(List monitors);

    boolean modifyMonitorAndRemoveResults(Monitor monitor);

    boolean removeMonitor(int monitorId);

    boolean removeMonitors(List monitorIds);

    boolean removeAllSchedules();

    boolean setMonitorSuspended(int monitorId, Boolean suspended, long resumeTime);

    List testMonitor(int monitorId) throws Exception;

    List getTestRunResults(Monitor monitor);

    boolean storeKnownThresholdStateResultData(ResultData resultData);

    boolean resetDependency(int monitorId);

    boolean resetDependency(List monitorIds);

    List getUsedTimebucketIdList() throws Exception;

    boolean dealTimebucketBulk(List removedIds, List added, List modified);

    ScheduledDownTime getScheduledDownTime();

    boolean updateScheduledDownTime(ScheduledDownTime downTime);

    long storeGroup(Group group) throws Exception;

    boolean modifyGroupName(Group group);

    boolean modifyMonitorGroupId(Long groupId, long newGroupId);

    List removeGroup(Long groupId, int mode);

    long storeRemoteHost(RemoteHost remoteHost) throws Exception;

    boolean modifyRemoteHost(RemoteHost remoteHost);

    boolean removeRemoteHost(Long hostId);

    boolean isMonitorXMLModified();

    Object updateExpression(String name, String value, String description, Vector vars) throws Exception;

    boolean deleteExpression(String name) throws Exception;

    void saveExpressionFavorite(String name, String favorite) throws Exception;
}
