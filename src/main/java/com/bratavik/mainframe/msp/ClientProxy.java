package com.bratavik.mainframe.msp;

import com.bratavik.common.graph.GraphData;
import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.login.LoginMBeanInvoker;
import com.bratavik.mainframe.msp.master.SelectProbeDialog;
import com.bratavik.mainframe.util.JNDIClient;

import java.util.List;

import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * The desktop client's way to the master's services for the probe the user works on (the
 * current probe, "My Network" unless the user picked another): each action runs as the operation
 * of the same name on the master's MBean service of its area, as the server's ActionProxy does
 * for the web tier. Results are returned as the service gives them; the generic methods hand them
 * to the caller's variable type. A failed call throws an IllegalStateException.
 */
public class ClientProxy {
    private static final Logger logger = Logger.getLogger(ClientProxy.class.getName());

    static final String MONITOR_SERVICE = "nMaster:service=PMDBMonitorProvider";
    static final String SCHEDULE_SERVICE = "nMaster:service=PMDBSingletonScheduleProvider";
    static final String DISCOVERY_SERVICE = "nMaster:service=TopoDiscovery";
    static final String TRAP_RECEIVER_SERVICE = "nMaster:service=TrapReceiverConfig";
    static final String TRAP_HELPER_SERVICE = "nMaster:service=TrapReceiverHelper";
    static final String ESCALATION_SERVICE = "nMaster:service=EscalationScheduleProvider";
    static final String PROBE_SERVICE = "nMaster:service=ProbeMSP";
    static final String GRAPH_SERVICE = "nMaster:service=GraphScheduleProvider";
    static final String GRAPH_STORE_SERVICE = "nMaster:service=Graph2Db";
    static final String SMTP_SERVICE = "nMaster:service=SmtpConfig";
    static final String LOGIN_SERVICE = "nMaster:service=Login";

    private static final String LONG = "long";
    private static final String INT = "int";
    private static final String BOOLEAN = "boolean";
    private static final String STRING = String.class.getName();
    private static final String OBJECT = Object.class.getName();
    private static final String LIST = List.class.getName();

    private static final ClientProxy _instance = new ClientProxy();

    private Probe probe = Probe.LOCAL_PROBE;

    private ClientProxy() {
    }

    public static ClientProxy getInstance() {
        return _instance;
    }

    /** Runs an operation of a service of the master (also for ProxyMBeanInvoker). */
    @SuppressWarnings("unchecked")
    static <T> T invoke(String service, String operation, Object[] params, String[] signature) {
        try {
            RMIAdaptor adaptor = JNDIClient.getSingletonRMIAdaptor();
            return (T) adaptor.invoke(new ObjectName(service), operation, params, signature);
        } catch (Exception e) {
            logger.error(service + " " + operation, e);
            throw new IllegalStateException(operation + ": " + e, e);
        }
    }

    static boolean isTrue(Object value) {
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : value != null;
    }

    // ---------------------------------------------------------------- current probe

    /** The probe the client's actions are for. */
    public Probe getProbe() {
        return probe;
    }

    public void setProbe(Probe probe) {
        this.probe = probe == null ? Probe.LOCAL_PROBE : probe;
    }

    /**
     * Chooses the probe for the next actions: the master of the MSP edition asks the user which
     * of its probes; otherwise it is "My Network". False when the user cancels.
     */
    public boolean resetProbe() {
        if (LoginMBeanInvoker.isMspEdition() && LoginMBeanInvoker.isMaster()) {
            SelectProbeDialog dialog = new SelectProbeDialog(Startup.getFrame(), probe);
            dialog.setVisible(true);
            if (!dialog.isOk()) {
                return false;
            }
            setProbe(dialog.getProbe());
        } else {
            setProbe(Probe.LOCAL_PROBE);
        }
        return true;
    }

    /** Whether the probe is connected; "My Network" always is. */
    public boolean isActive(long probeId) {
        if (probeId == Probe.LOCAL_PROBE.getId()) {
            return true;
        }
        return isTrue(invoke(PROBE_SERVICE, "isActive", new Object[] {Long.valueOf(probeId)}, new String[] {LONG}));
    }

    // ---------------------------------------------------------------- monitors, expressions, schedules

    public <T> T getRemoteHosts(int protocol) {
        return invoke(MONITOR_SERVICE, "getRemoteHosts", new Object[] {Integer.valueOf(protocol)}, new String[] {INT});
    }

    public <T> T snmpGetSubtree(Object agent, String oid) {
        return invoke(MONITOR_SERVICE, "snmpGetSubtree", new Object[] {agent, oid}, new String[] {OBJECT, STRING});
    }

    public <T> T getExpressions() {
        return invoke(MONITOR_SERVICE, "getExpressions", new Object[0], new String[0]);
    }

    public <T> T updateExpression(String name, String value, String description, List vars) {
        return invoke(SCHEDULE_SERVICE, "updateExpression", new Object[] {name, value, description, vars},
                new String[] {STRING, STRING, STRING, java.util.Vector.class.getName()});
    }

    public <T> T deleteExpression(String name) {
        return invoke(SCHEDULE_SERVICE, "deleteExpression", new Object[] {name}, new String[] {STRING});
    }

    public <T> T saveExpressionFavorite(String name, String favorite) {
        return invoke(SCHEDULE_SERVICE, "saveExpressionFavorite", new Object[] {name, favorite},
                new String[] {STRING, STRING});
    }

    public <T> T updatePingSchedule(Object schedule) {
        return invoke(GRAPH_SERVICE, "updatePingSchedule", new Object[] {schedule},
                new String[] {GraphScheduleBean.class.getName()});
    }

    public <T> T saveGraph(Object graphData) {
        return invoke(GRAPH_STORE_SERVICE, "saveGraph", new Object[] {graphData},
                new String[] {GraphData.class.getName()});
    }

    // ---------------------------------------------------------------- trap receiver

    /** Starts the receiver; the answer is its status afterwards (FALSE: it does not listen). */
    public RmiResponse[] startTrapReceiver() {
        invoke(TRAP_RECEIVER_SERVICE, "start", new Object[0], new String[0]);
        return new RmiResponse[] {(RmiResponse) getTrapReceiverStatus()};
    }

    public <T> T getTrapReceiverStatus() {
        return invoke(TRAP_RECEIVER_SERVICE, "getTrapReceiverStatus", new Object[0], new String[0]);
    }

    public <T> T removeTraps(List traps) {
        return invoke(TRAP_HELPER_SERVICE, "removeTraps", new Object[] {traps}, new String[] {LIST});
    }

    public <T> T setSeverityInTrap(Object trap, Short severity) {
        return invoke(TRAP_HELPER_SERVICE, "setSeverityInTrap", new Object[] {trap, severity},
                new String[] {OBJECT, Short.class.getName()});
    }

    public <T> T changeDBClearConfig(String alarmDays, String performanceDays) {
        return invoke(TRAP_HELPER_SERVICE, "changeDBClearConfig", new Object[] {alarmDays, performanceDays},
                new String[] {STRING, STRING});
    }

    public <T> T getClearTraps() {
        return invoke(TRAP_HELPER_SERVICE, "getClearTraps", new Object[0], new String[0]);
    }

    public <T> T getClearConfig() {
        return invoke(TRAP_HELPER_SERVICE, "getClearConfig", new Object[0], new String[0]);
    }

    public <T> T addClear(Object clearTrap) {
        return invoke(TRAP_HELPER_SERVICE, "addClear", new Object[] {clearTrap}, new String[] {OBJECT});
    }

    public <T> T modifyClearNode(Object clearTrap) {
        return invoke(TRAP_HELPER_SERVICE, "modifyClearNode", new Object[] {clearTrap}, new String[] {OBJECT});
    }

    public <T> T modifyBeClear(String oid, Object toBeCleared) {
        return invoke(TRAP_HELPER_SERVICE, "modifyBeClear", new Object[] {oid, toBeCleared},
                new String[] {STRING, OBJECT});
    }

    public <T> T deleteClear(String oid) {
        return invoke(TRAP_HELPER_SERVICE, "deleteClear", new Object[] {oid}, new String[] {STRING});
    }

    public <T> T changeClear(String enabled, String time) {
        return invoke(TRAP_HELPER_SERVICE, "changeClear", new Object[] {enabled, time}, new String[] {STRING, STRING});
    }

    public <T> T getDeduplicationSettings() {
        return invoke(TRAP_HELPER_SERVICE, "getDeduplicationSettings", new Object[0], new String[0]);
    }

    public <T> T getDedupEvents() {
        return invoke(TRAP_HELPER_SERVICE, "getDedupEvents", new Object[0], new String[0]);
    }

    public <T> T addDedupEvent(Object event) {
        return invoke(TRAP_HELPER_SERVICE, "addDedupEvent", new Object[] {event}, new String[] {OBJECT});
    }

    public <T> T modifyDedupEvent(Object event) {
        return invoke(TRAP_HELPER_SERVICE, "modifyDedupEvent", new Object[] {event}, new String[] {OBJECT});
    }

    public <T> T deleteDedupEvent(String id) {
        return invoke(TRAP_HELPER_SERVICE, "deleteDedupEvent", new Object[] {id}, new String[] {STRING});
    }

    public <T> T changeDedup(String enabled, String time) {
        return invoke(TRAP_HELPER_SERVICE, "changeDedup", new Object[] {enabled, time}, new String[] {STRING, STRING});
    }

    public <T> T getEnterprises() {
        return invoke(TRAP_HELPER_SERVICE, "getEnterprises", new Object[0], new String[0]);
    }

    public <T> T addEnterprise(Object enterprise) {
        return invoke(TRAP_HELPER_SERVICE, "addEnterprise", new Object[] {enterprise}, new String[] {OBJECT});
    }

    public <T> T modifyEnterprise(Object enterprise) {
        return invoke(TRAP_HELPER_SERVICE, "modifyEnterprise", new Object[] {enterprise}, new String[] {OBJECT});
    }

    public <T> T deleteEnterprise(String oid) {
        return invoke(TRAP_HELPER_SERVICE, "deleteEnterprise", new Object[] {oid}, new String[] {STRING});
    }

    public <T> T getEmailTemplate() {
        return invoke(TRAP_HELPER_SERVICE, "getEmailTemplate", new Object[0], new String[0]);
    }

    public <T> T applyEmailTemplate(boolean enableEmail, String template, boolean enableSubject,
            String subjectTemplate) {
        return invoke(TRAP_HELPER_SERVICE, "applyEmailTemplate",
                new Object[] {Boolean.valueOf(enableEmail), template, Boolean.valueOf(enableSubject), subjectTemplate},
                new String[] {BOOLEAN, STRING, BOOLEAN, STRING});
    }

    // ---------------------------------------------------------------- escalation, mail, licence

    public <T> T getEscalations() {
        return invoke(ESCALATION_SERVICE, "getEscalations", new Object[0], new String[0]);
    }

    public <T> T getEscalationData() {
        return invoke(ESCALATION_SERVICE, "getEscalationData", new Object[0], new String[0]);
    }

    public boolean modifyEscalation(Object escalationSchedule) {
        return isTrue(invoke(ESCALATION_SERVICE, "modifyEscalation", new Object[] {escalationSchedule},
                new String[] {OBJECT}));
    }

    public <T> T isSmtpServerConfigured() {
        return invoke(SMTP_SERVICE, "isSmtpServerConfigured", new Object[0], new String[0]);
    }

    /** Hands a licence file's text to the Login service; the result is its status code. */
    public <T> T applyLicense(String license) {
        return invoke(LOGIN_SERVICE, "applyLicense", new Object[] {license}, new String[] {STRING});
    }
}
