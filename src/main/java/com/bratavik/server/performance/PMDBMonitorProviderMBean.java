package com.bratavik.server.performance;

import com.bratavik.common.performance.Monitor;

import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.dom4j.Element;

/**
 * The management interface of the performance monitor service (monitors, constants, test runs,
 * dependencies) as the web tier reaches it through the MBean server.
 */
public interface PMDBMonitorProviderMBean extends org.jboss.system.ServiceMBean {
    ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");

    Map getConstantNameToId();

    Map getConstantIdToName();

    int getConstantID(String constantName);

    byte[] getMonitorXML();

    List getScheduleDataList() throws Exception;

    List getScheduleDataList(long start, int type) throws Exception;

    List getScheduleNameList() throws Exception;

    List getScheduleNameList(long start) throws Exception;

    Map getScheduleNameToId() throws Exception;

    Map getScheduleNameToIdFromProbe(int probe) throws Exception;

    int getScheduleId(String scheduleName) throws Exception;

    Monitor getScheduleData(int scheduleId) throws Exception;

    Map getGroupNameToId() throws Exception;

    Map getGroupIdToName() throws Exception;

    List getNoUseStateTimebuckets();

    List getAllDependencies() throws Exception;

    List getInverseDependencies(int scheduleId) throws Exception;

    List getQueryResult(int scheduleId, long scheduleHostId, int resultTypeId, long startTime, long endTime)
            throws Exception;

    List getRemoteHosts(int protocol) throws Exception;

    List getAllFlagedRemoteHosts() throws Exception;

    List getTestRunResults(Monitor monitor);

    Element exportMonitor(int monitorId) throws Exception;

    List getExpressions() throws Exception;

    Object getSpecialExpression(String name) throws Exception;

    Object testConnection(String command, Long hostId, Integer timeout) throws Exception;

    Object testConnection(String command, Long hostId, Integer timeout, String operation) throws Exception;

    Object getProperties(Long hostId, Integer timeout, String className, String errorFile);

    com.bratavik.common.util.RmiResponse getExchangeInstance(String className, long hostId);

    Object snmpGetRequest(Object agent, String oid) throws Exception;

    Object snmpGetRequest(Object agent, String[] oids) throws Exception;

    Object snmpGetSubtree(Object agent, String oid) throws Exception;

    Object snmpGetTableColumn(Object agent, String oid) throws Exception;

    Object snmpGetTable(Object agent, String oid) throws Exception;

    Object snmpGetTable(Object agent, String oid, int maxRows) throws Exception;
}
