package com.bratavik.server.msp;

import com.bratavik.common.discovery.InsertOption;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.callback.ICallbackClient;
import com.bratavik.server.login.GlobalCallbackServer;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.web.InsertLinkOption;
import com.bratavik.server.web.WebImpl;

import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;

import org.dom4j.Element;
import org.jboss.logging.Logger;

/**
 * The web tier's and the performance engine's way to the server's services: each action names
 * the probe it is for and runs as an operation of the same name on the master's MBean service
 * of its area (monitors, schedules, discovery, trap receiver, escalation, probes); the graph edits
 * run in the server's WebImpl and the port alarms go to the global callbacks directly. Only actions
 * of the local probe (the master's own network) are served here; an action for another probe is
 * refused with an UnsupportedOperationException.
 * Results are returned as the service gives them; the generic methods hand them to the caller's
 * variable type.
 */
public class ActionProxy {
    private static final Logger _logger = Logger.getLogger(ActionProxy.class.getName());

    static final String MONITOR_SERVICE = "nMaster:service=PMDBMonitorProvider";
    static final String SCHEDULE_SERVICE = "nMaster:service=PMDBSingletonScheduleProvider";
    static final String DISCOVERY_SERVICE = "nMaster:service=TopoDiscovery";
    // the provider of the periodical discovery's schedule; "nMaster:service=PeriodicalDiscovery" is
    // the discovery service its schedule calls (DiscoveryScheduleProvider)
    static final String PERIODICAL_DISCOVERY_SERVICE = "nMaster:service=DiscoveryScheduleProvider";
    static final String TRAP_RECEIVER_SERVICE = "nMaster:service=TrapReceiverConfig";
    static final String TRAP_HELPER_SERVICE = "nMaster:service=TrapReceiverHelper";
    static final String ESCALATION_SERVICE = "nMaster:service=EscalationScheduleProvider";
    static final String PROBE_SERVICE = "nMaster:service=ProbeMSP";
    static final String MSSQL_SERVICE = "nMaster:service=MSSql";
    static final String GRAPH_SERVICE = "nMaster:service=GraphScheduleProvider";

    private static final String LONG = "long";
    private static final String INT = "int";
    private static final String SHORT = "short";
    private static final String BOOLEAN = "boolean";
    private static final String STRING = String.class.getName();
    private static final String OBJECT = Object.class.getName();
    private static final String LIST = List.class.getName();

    private static final ActionProxy _instance = new ActionProxy();

    private ActionProxy() {
    }

    public static ActionProxy getInstance() {
        return _instance;
    }

    /** Refuses an action for a probe other than the local one (or the master, -1). */
    private static void checkLocal(long probeId) {
        if (probeId != Probe.LOCAL_PROBE.getId() && probeId != -1) {
            throw new UnsupportedOperationException("probe " + probeId + " is not served by this server");
        }
    }

    /** Runs an operation of a service of the local MBean server. */
    @SuppressWarnings("unchecked")
    private static <T> T invoke(String service, String operation, Object[] params, String[] signature) {
        try {
            ObjectName name = new ObjectName(service);
            String attribute = getterAttribute(name, operation, params);
            if (attribute != null) {
                return (T) BootFinder.getServer().getAttribute(name, attribute);
            }
            return (T) BootFinder.getServer().invoke(name, operation, params,
                    resolveSignature(name, operation, signature));
        } catch (Exception e) {
            _logger.error(service + " " + operation, e);
            throw new IllegalStateException(operation + ": " + e, e);
        }
    }

    /**
     * A service's getter (getX/isX without arguments) is its attribute X, not an operation: returns
     * X when the service has no operation of that name but such a readable attribute, else null.
     */
    private static String getterAttribute(ObjectName name, String operation, Object[] params) throws Exception {
        int prefix = operation.startsWith("get") ? 3 : operation.startsWith("is") ? 2 : 0;
        if (prefix == 0 || (params != null && params.length > 0) || operation.length() == prefix) {
            return null;
        }
        MBeanInfo info = BootFinder.getServer().getMBeanInfo(name);
        for (MBeanOperationInfo op : info.getOperations()) {
            if (op.getName().equals(operation)) {
                return null;
            }
        }
        String attribute = operation.substring(prefix);
        for (MBeanAttributeInfo a : info.getAttributes()) {
            if (a.getName().equals(attribute) && a.isReadable()) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * An argument passed as "any object" is sent under the parameter type the service declares for
     * the operation of that name and parameter count (an MBean operation is found by its exact
     * signature); a signature without such entries is sent as it is.
     */
    private static String[] resolveSignature(ObjectName name, String operation, String[] signature)
            throws Exception {
        if (!java.util.Arrays.asList(signature).contains(OBJECT)) {
            return signature;
        }
        for (MBeanOperationInfo op : BootFinder.getServer().getMBeanInfo(name).getOperations()) {
            MBeanParameterInfo[] declared = op.getSignature();
            if (!op.getName().equals(operation) || declared.length != signature.length) {
                continue;
            }
            String[] types = new String[declared.length];
            boolean matches = true;
            for (int i = 0; i < declared.length && matches; i++) {
                types[i] = declared[i].getType();
                matches = OBJECT.equals(signature[i]) || signature[i].equals(types[i]);
            }
            if (matches) {
                return types;
            }
        }
        return signature;
    }

    private static boolean isTrue(Object value) {
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : value != null;
    }

    // ---------------------------------------------------------------- monitors

    public <T> T addMonitor(Object monitor, long probeId) {
        checkLocal(probeId);
        return invoke(SCHEDULE_SERVICE, "addMonitor", new Object[] {monitor}, new String[] {OBJECT});
    }

    /** The monitor as stored when the service changed it, else FALSE. */
    public Object modifyMonitor(Object monitor) {
        return isTrue(invoke(SCHEDULE_SERVICE, "modifyMonitor", new Object[] {monitor}, new String[] {OBJECT}))
                ? monitor : Boolean.FALSE;
    }

    public <T> T modifyMonitorAndRemoveResults(Object monitor) {
        return invoke(SCHEDULE_SERVICE, "modifyMonitorAndRemoveResults", new Object[] {monitor},
                new String[] {OBJECT});
    }

    public boolean removeMonitor(int monitorId) {
        return isTrue(invoke(SCHEDULE_SERVICE, "removeMonitor", new Object[] {Integer.valueOf(monitorId)},
                new String[] {INT}));
    }

    public boolean removeMonitors(List monitorIds) {
        return isTrue(invoke(SCHEDULE_SERVICE, "removeMonitors", new Object[] {monitorIds}, new String[] {LIST}));
    }

    public boolean resetDependency(int monitorId) {
        return isTrue(invoke(SCHEDULE_SERVICE, "resetDependency", new Object[] {Integer.valueOf(monitorId)},
                new String[] {INT}));
    }

    public <T> T getInverseDependencies(int monitorId) {
        return invoke(MONITOR_SERVICE, "getInverseDependencies", new Object[] {Integer.valueOf(monitorId)},
                new String[] {INT});
    }

    public <T> T setMonitorSuspended(int monitorId, Boolean suspended, long resumeTime) {
        return invoke(SCHEDULE_SERVICE, "setMonitorSuspended",
                new Object[] {Integer.valueOf(monitorId), suspended, Long.valueOf(resumeTime)},
                new String[] {INT, Boolean.class.getName(), LONG});
    }

    public <T> T testMonitor(int monitorId) {
        return invoke(SCHEDULE_SERVICE, "testMonitor", new Object[] {Integer.valueOf(monitorId)},
                new String[] {INT});
    }

    public <T> T getTestRunResults(Object monitor, long probeId) {
        checkLocal(probeId);
        return invoke(SCHEDULE_SERVICE, "getTestRunResults", new Object[] {monitor}, new String[] {OBJECT});
    }

    public Element exportMonitor(int monitorId) {
        return invoke(MONITOR_SERVICE, "exportMonitor", new Object[] {Integer.valueOf(monitorId)},
                new String[] {INT});
    }

    public <T> T updateMonitorGraph(Object protocolQueryResult) {
        return invoke(GRAPH_SERVICE, "updateMonitorGraph", new Object[] {protocolQueryResult},
                new String[] {OBJECT});
    }

    public <T> T storeKnownThresholdStateResultData(Object resultData) {
        return invoke(SCHEDULE_SERVICE, "storeKnownThresholdStateResultData", new Object[] {resultData},
                new String[] {OBJECT});
    }

    public short getConstantID(String constantName, long probeId) {
        checkLocal(probeId);
        return ((Number) invoke(MONITOR_SERVICE, "getConstantID", new Object[] {constantName}, new String[] {STRING}))
                .shortValue();
    }

    public boolean putTimebucketBulk(List ids, List timebuckets, List items, long probeId) {
        checkLocal(probeId);
        return isTrue(invoke(SCHEDULE_SERVICE, "dealTimebucketBulk", new Object[] {ids, timebuckets, items},
                new String[] {LIST, LIST, LIST}));
    }

    public <T> T getScheduledDownTime(long probeId) {
        checkLocal(probeId);
        return invoke(SCHEDULE_SERVICE, "getScheduledDownTime", new Object[0], new String[0]);
    }

    public boolean updateScheduledDownTime(long probeId, Object downTime) {
        checkLocal(probeId);
        return isTrue(invoke(SCHEDULE_SERVICE, "updateScheduledDownTime", new Object[] {downTime},
                new String[] {OBJECT}));
    }

    // ---------------------------------------------------------------- groups

    public long storeGroup(Object group, long probeId) {
        checkLocal(probeId);
        Number id = invoke(SCHEDULE_SERVICE, "storeGroup", new Object[] {group}, new String[] {OBJECT});
        return id.longValue();
    }

    public boolean modifyGroupName(Object group, long probeId) {
        checkLocal(probeId);
        return isTrue(invoke(SCHEDULE_SERVICE, "modifyGroupName", new Object[] {group}, new String[] {OBJECT}));
    }

    public boolean modifyMonitorGroupId(Long groupId, long newGroupId, long probeId) {
        checkLocal(probeId);
        return isTrue(invoke(SCHEDULE_SERVICE, "modifyMonitorGroupId",
                new Object[] {groupId, Long.valueOf(newGroupId)}, new String[] {Long.class.getName(), LONG}));
    }

    /** mode 0, 1 or 2 as GroupServlet passes it (what happens to the group's monitors). */
    public <T> T removeGroup(Long groupId, int mode, long probeId) {
        checkLocal(probeId);
        return invoke(SCHEDULE_SERVICE, "removeGroup", new Object[] {groupId, Integer.valueOf(mode)},
                new String[] {Long.class.getName(), INT});
    }

    // ---------------------------------------------------------------- remote hosts

    public List getRemoteHosts(int protocol, long probeId) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "getRemoteHosts", new Object[] {Integer.valueOf(protocol)},
                new String[] {INT});
    }

    public List getAllFlagedRemoteHosts(Long probeId) {
        checkLocal(probeId.longValue());
        return invoke(MONITOR_SERVICE, "getAllFlagedRemoteHosts", new Object[0], new String[0]);
    }

    public long storeRemoteHost(Object remoteHost, long probeId) {
        checkLocal(probeId);
        Number id = invoke(SCHEDULE_SERVICE, "storeRemoteHost", new Object[] {remoteHost},
                new String[] {OBJECT});
        return id.longValue();
    }

    public boolean modifyRemoteHost(Object remoteHost, long probeId) {
        checkLocal(probeId);
        return isTrue(invoke(SCHEDULE_SERVICE, "modifyRemoteHost", new Object[] {remoteHost},
                new String[] {OBJECT}));
    }

    public boolean removeRemoteHost(Long hostId, Long probeId) {
        checkLocal(probeId.longValue());
        return isTrue(invoke(SCHEDULE_SERVICE, "removeRemoteHost", new Object[] {hostId},
                new String[] {Long.class.getName()}));
    }

    public <T> T testConnection(String command, Long hostId, Integer timeout, long probeId) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "testConnection", new Object[] {command, hostId, timeout},
                new String[] {STRING, Long.class.getName(), Integer.class.getName()});
    }

    public <T> T testConnection(String command, Long hostId, Integer timeout, String operation, long probeId) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "testConnection", new Object[] {command, hostId, timeout, operation},
                new String[] {STRING, Long.class.getName(), Integer.class.getName(), STRING});
    }

    public <T> T getProperties(Long hostId, Integer timeout, String className, String errorFile, long probeId) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "getProperties", new Object[] {hostId, timeout, className, errorFile},
                new String[] {Long.class.getName(), Integer.class.getName(), STRING, STRING});
    }

    public <T> T getExchangeInstance(String className, long hostId, long probeId) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "getExchangeInstance", new Object[] {className, Long.valueOf(hostId)},
                new String[] {STRING, LONG});
    }

    /**
     * Runs an operation of the MS SQL service for a host: getInstances and getServices take the
     * host alone, the others (getDatabases, getServiceState) the first parameter and the host.
     */
    public <T> T getMssqlData(Long hostId, long probeId, String operation, List parameters) {
        checkLocal(probeId);
        if (parameters == null || parameters.isEmpty()) {
            return invoke(MSSQL_SERVICE, operation, new Object[] {hostId}, new String[] {Long.class.getName()});
        }
        return invoke(MSSQL_SERVICE, operation, new Object[] {parameters.get(0), hostId},
                new String[] {STRING, Long.class.getName()});
    }

    // ---------------------------------------------------------------- expressions

    public <T> T getExpressions(long probeId) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "getExpressions", new Object[0], new String[0]);
    }

    public <T> T getSpecialExpression(String name, long probeId) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "getSpecialExpression", new Object[] {name}, new String[] {STRING});
    }

    public <T> T updateExpression(String name, String value, String description, List vars, long probeId) {
        checkLocal(probeId);
        return invoke(SCHEDULE_SERVICE, "updateExpression", new Object[] {name, value, description, vars},
                new String[] {STRING, STRING, STRING, java.util.Vector.class.getName()});
    }

    public <T> T deleteExpression(String name, long probeId) {
        checkLocal(probeId);
        return invoke(SCHEDULE_SERVICE, "deleteExpression", new Object[] {name}, new String[] {STRING});
    }

    public <T> T saveExpressionFavorite(String name, String favorite, long probeId) {
        checkLocal(probeId);
        return invoke(SCHEDULE_SERVICE, "saveExpressionFavorite", new Object[] {name, favorite},
                new String[] {STRING, STRING});
    }

    // ---------------------------------------------------------------- SNMP requests of the wizards

    public <T> T snmpGetRequest(long probeId, Object agent, String oid) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "snmpGetRequest", new Object[] {agent, oid}, new String[] {OBJECT, STRING});
    }

    public <T> T snmpGetRequest(long probeId, Object agent, String[] oids) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "snmpGetRequest", new Object[] {agent, oids},
                new String[] {OBJECT, String[].class.getName()});
    }

    public <T> T snmpGetSubtree(long probeId, Object agent, String oid) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "snmpGetSubtree", new Object[] {agent, oid}, new String[] {OBJECT, STRING});
    }

    public <T> T snmpGetTableColumn(long probeId, Object agent, String oid) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "snmpGetTableColumn", new Object[] {agent, oid},
                new String[] {OBJECT, STRING});
    }

    public <T> T snmpGetTable(long probeId, Object agent, String oid) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "snmpGetTable", new Object[] {agent, oid}, new String[] {OBJECT, STRING});
    }

    public <T> T snmpGetTable(long probeId, Object agent, String oid, int maxRows) {
        checkLocal(probeId);
        return invoke(MONITOR_SERVICE, "snmpGetTable", new Object[] {agent, oid, Integer.valueOf(maxRows)},
                new String[] {OBJECT, STRING, INT});
    }

    // ---------------------------------------------------------------- discovery and topology

    public <T> T getDiscoveryStatus(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getDiscoveryStatus", new Object[0], new String[0]);
    }

    public <T> T clearDiscoveryStatus(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "clearDiscoveryStatus", new Object[0], new String[0]);
    }

    public <T> T startDiscovery(long probeId, long discoveryProbeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "startDiscovery", new Object[] {Long.valueOf(discoveryProbeId)},
                new String[] {LONG});
    }

    public <T> T doDiscovery(long probeId, String userName) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "doDiscovery", new Object[] {userName}, new String[] {STRING});
    }

    public <T> T stopDiscovery(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "stopDiscovery", new Object[0], new String[0]);
    }

    public <T> T getDiscoveryOptions(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getDiscoveryOptions", new Object[0], new String[0]);
    }

    public <T> T getDiscoveryOptions(long probeId, String userName) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getDiscoveryOptions", new Object[] {userName}, new String[] {STRING});
    }

    public <T> T saveDiscoveryOptions(long probeId, Object options) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "saveDiscoveryOptions", new Object[] {options}, new String[] {OBJECT});
    }

    public <T> T saveDiscoveryOptions(long probeId, String userName, Object options) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "saveDiscoveryOptions", new Object[] {userName, options},
                new String[] {STRING, OBJECT});
    }

    public <T> T getReadCommunities(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getReadCommunities", new Object[0], new String[0]);
    }

    public <T> T saveReadCommunities(long probeId, Object communities) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "saveReadCommunities", new Object[] {communities}, new String[] {OBJECT});
    }

    public <T> T getLastStatisticData(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getLastStatisticData", new Object[0], new String[0]);
    }

    public <T> T getScheduleData(long probeId) {
        checkLocal(probeId);
        return invoke(PERIODICAL_DISCOVERY_SERVICE, "getScheduleData", new Object[0], new String[0]);
    }

    public <T> T modifyRealSchedule(long probeId, Object schedule) {
        checkLocal(probeId);
        return invoke(PERIODICAL_DISCOVERY_SERVICE, "modifyRealSchedule", new Object[] {schedule},
                new String[] {OBJECT});
    }

    public <T> T updatePingSchedule(Object schedule, long probeId) {
        checkLocal(probeId);
        return invoke(GRAPH_SERVICE, "updatePingSchedule", new Object[] {schedule}, new String[] {OBJECT});
    }

    public <T> T updateNode(Object node) {
        return invoke(DISCOVERY_SERVICE, "updateNode", new Object[] {node}, new String[] {OBJECT});
    }

    // The graph edits run in the server's WebImpl, which holds them.
    @SuppressWarnings("unchecked")
    public <T> T insertNode(Object action, Object option) {
        return (T) WebImpl.INSTANCE.insertNode((String) action, (InsertOption) option);
    }

    @SuppressWarnings("unchecked")
    public <T> T insertLink(Object option) {
        return (T) WebImpl.INSTANCE.insertLink((InsertLinkOption) option);
    }

    @SuppressWarnings("unchecked")
    public <T> T insertLayer2Links(List options) {
        return (T) WebImpl.INSTANCE.insertLayer2Links(options);
    }

    /** Calls the method of the named listener of every desktop client (the server's global callbacks). */
    public void updateGraphByPortAlarms(Object target, String callback, String method, Class[] types,
            Object[] args) {
        GlobalCallbackServer.getInstance().notifyAllClients((ICallbackClient) target, callback, method, types, args);
    }

    public <T> T getExtMediationText(long probeId) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "getExtMediationText", new Object[0], new String[0]);
    }

    public <T> T addMediation(long probeId, Object mediation) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "addMediation", new Object[] {mediation}, new String[] {OBJECT});
    }

    public boolean modifyMediation(long probeId, Object mediation) {
        checkLocal(probeId);
        return isTrue(invoke(DISCOVERY_SERVICE, "modifyMediation", new Object[] {mediation}, new String[] {OBJECT}));
    }

    public <T> T deleteMediation(long probeId, String typeId, String typeName) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "deleteMediation", new Object[] {typeId, typeName},
                new String[] {STRING, STRING});
    }

    public <T> T updateDeviceType(long probeId, Object mediation, String typeId, String typeName) {
        checkLocal(probeId);
        return invoke(DISCOVERY_SERVICE, "updateDeviceType", new Object[] {mediation, typeId, typeName},
                new String[] {OBJECT, STRING, STRING});
    }

    public List getAllAuthentications() {
        return invoke(DISCOVERY_SERVICE, "getAllAuthentications", new Object[0], new String[0]);
    }

    public boolean addAuthentication(Object authentication) {
        return isTrue(invoke(DISCOVERY_SERVICE, "addAuthentication", new Object[] {authentication},
                new String[] {OBJECT}));
    }

    public boolean modifyAuthentication(Object authentication) {
        return isTrue(invoke(DISCOVERY_SERVICE, "modifyAuthentication", new Object[] {authentication},
                new String[] {OBJECT}));
    }

    public boolean removeAuthenticationByID(long id) {
        return isTrue(invoke(DISCOVERY_SERVICE, "removeAuthenticationByID", new Object[] {Long.valueOf(id)},
                new String[] {LONG}));
    }

    // ---------------------------------------------------------------- probes

    public List getAllProbes() {
        return invoke(PROBE_SERVICE, "getAllProbes", new Object[0], new String[0]);
    }

    public boolean isActive(long probeId) {
        return isTrue(invoke(PROBE_SERVICE, "isActive", new Object[] {Long.valueOf(probeId)}, new String[] {LONG}));
    }

    public boolean deleteProbe(long probeId) {
        return isTrue(invoke(PROBE_SERVICE, "deleteProbe", new Object[] {Long.valueOf(probeId)},
                new String[] {LONG}));
    }

    public <T> T disConnectProbe(long probeId) {
        return invoke(PROBE_SERVICE, "disConnectProbe", new Object[] {Long.valueOf(probeId)}, new String[] {LONG});
    }

    // ---------------------------------------------------------------- trap receiver and alarms

    /** Starts the receiver; the answer is its status afterwards (FALSE: it does not listen). */
    public RmiResponse[] startTrapReceiver(long probeId) {
        checkLocal(probeId);
        invoke(TRAP_RECEIVER_SERVICE, "start", new Object[0], new String[0]);
        return new RmiResponse[] {(RmiResponse) invoke(TRAP_RECEIVER_SERVICE, "getTrapReceiverStatus", new Object[0], new String[0])};
    }

    /** Stops the receiver; the answer is TRUE when it no longer listens. */
    public RmiResponse[] stopTrapReceiver(long probeId) {
        checkLocal(probeId);
        invoke(TRAP_RECEIVER_SERVICE, "stop", new Object[0], new String[0]);
        RmiResponse status = invoke(TRAP_RECEIVER_SERVICE, "getTrapReceiverStatus", new Object[0], new String[0]);
        return new RmiResponse[] {new RmiResponse(Boolean.valueOf(Boolean.FALSE.equals(status.getValue())))};
    }

    public <T> T getTrapReceiverStatus(long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_RECEIVER_SERVICE, "getTrapReceiverStatus", new Object[0], new String[0]);
    }

    public <T> T acknowledge(Object info) {
        return invoke(TRAP_HELPER_SERVICE, "acknowledge", new Object[] {info}, new String[] {OBJECT});
    }

    public <T> T clear(Object info) {
        return invoke(TRAP_HELPER_SERVICE, "clear", new Object[] {info}, new String[] {OBJECT});
    }

    public <T> T removeTraps(List traps) {
        return invoke(TRAP_HELPER_SERVICE, "removeTraps", new Object[] {traps}, new String[] {LIST});
    }

    public <T> T updateTrapForClearsOrAcks(String comment, String user, String clearing, java.sql.Timestamp time,
            Double[] ids, Long[] leIds, boolean isClear) {
        return invoke(TRAP_HELPER_SERVICE, "updateTrapForClearsOrAcks",
                new Object[] {comment, user, clearing, time, ids, leIds, Boolean.valueOf(isClear)},
                new String[] {STRING, STRING, STRING, java.sql.Timestamp.class.getName(), Double[].class.getName(),
                        Long[].class.getName(), BOOLEAN});
    }

    public <T> T changeDBClearConfig(String alarmDays, String performanceDays) {
        return invoke(TRAP_HELPER_SERVICE, "changeDBClearConfig", new Object[] {alarmDays, performanceDays},
                new String[] {STRING, STRING});
    }

    public <T> T getClearTraps(long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "getClearTraps", new Object[0], new String[0]);
    }

    public <T> T getClearConfig(long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "getClearConfig", new Object[0], new String[0]);
    }

    public <T> T addClear(Object clearTrap, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "addClear", new Object[] {clearTrap}, new String[] {OBJECT});
    }

    public <T> T modifyClearNode(Object clearTrap, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "modifyClearNode", new Object[] {clearTrap}, new String[] {OBJECT});
    }

    public <T> T modifyBeClear(String oid, Object toBeCleared, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "modifyBeClear", new Object[] {oid, toBeCleared},
                new String[] {STRING, OBJECT});
    }

    public <T> T deleteClear(String oid, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "deleteClear", new Object[] {oid}, new String[] {STRING});
    }

    public <T> T changeClear(String enabled, String time, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "changeClear", new Object[] {enabled, time}, new String[] {STRING, STRING});
    }

    public <T> T getDedupConfig(long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "getDedupConfig", new Object[0], new String[0]);
    }

    public <T> T getDedupEvents(long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "getDedupEvents", new Object[0], new String[0]);
    }

    public <T> T addDedupEvent(Object event, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "addDedupEvent", new Object[] {event}, new String[] {OBJECT});
    }

    public <T> T modifyDedupEvent(Object event, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "modifyDedupEvent", new Object[] {event}, new String[] {OBJECT});
    }

    public <T> T deleteDedupEvent(String id, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "deleteDedupEvent", new Object[] {id}, new String[] {STRING});
    }

    public <T> T changeDedup(String enabled, String time, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "changeDedup", new Object[] {enabled, time}, new String[] {STRING, STRING});
    }

    public <T> T getEnterprises(long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "getEnterprises", new Object[0], new String[0]);
    }

    public <T> T addEnterprise(Object enterprise, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "addEnterprise", new Object[] {enterprise}, new String[] {OBJECT});
    }

    public <T> T modifyEnterprise(Object enterprise, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "modifyEnterprise", new Object[] {enterprise}, new String[] {OBJECT});
    }

    public <T> T deleteEnterprise(String oid, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "deleteEnterprise", new Object[] {oid}, new String[] {STRING});
    }

    public <T> T getEmailTemplate(long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "getEmailTemplate", new Object[0], new String[0]);
    }

    public <T> T applyEmailTemplate(boolean enableEmail, String template, boolean enableSubject,
            String subjectTemplate, long probeId) {
        checkLocal(probeId);
        return invoke(TRAP_HELPER_SERVICE, "applyEmailTemplate",
                new Object[] {Boolean.valueOf(enableEmail), template, Boolean.valueOf(enableSubject), subjectTemplate},
                new String[] {BOOLEAN, STRING, BOOLEAN, STRING});
    }

    public <T> T getEscalationData(long probeId) {
        checkLocal(probeId);
        return invoke(ESCALATION_SERVICE, "getEscalationData", new Object[0], new String[0]);
    }

    public boolean modifyEscalation(Object escalationSchedule, long probeId) {
        checkLocal(probeId);
        return isTrue(invoke(ESCALATION_SERVICE, "modifyEscalation", new Object[] {escalationSchedule},
                new String[] {OBJECT}));
    }
}
