package com.bratavik.server.trapreceiver;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerConfig;
import com.fenbetix.protocol.snmp.IntegerValue;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.SnmpVarBindList;
import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jboss.logging.Logger;

/**
 * The server's trap receiver as the monitors use it: a monitor's alarm, rearm or non-normal trap
 * is stored in fm_trap / fm_trap_varbind like a received trap, under this server's probe, and pushed
 * to the alarm browsers' trap listeners; the web tier reads it through TrapCallbackServer's cache.
 */
public class TrapReceiver {

    private static final Logger _logger = Logger.getLogger(TrapReceiver.class.getName());

    /** Variable binding of a threshold trap that holds the monitor's severity. */
    private static final String SEVERITY_OID = ".1.3.6.1.4.1.15145.100.25.0";

    /** Id (receive time, epoch milliseconds) of the last stored trap; ids are kept unique. */
    private static double _lastTrapId;

    private TrapReceiver() {
    }

    /**
     * Stores a trap, one the server made itself for its monitor or a received one (monitor null).
     * stateFlag 0 (rearm) stores it as normal, 1 (alarm) and 2 (non-normal result) with the
     * severity the trap carries.
     */
    public static void processInternalTrap(SnmpV1Trap trap, int stateFlag, Monitor monitor) throws SQLException {
        short severity = ITrapConstants.NORMAL;
        VarBind[] vbs = trap.getVarBinds();
        for (int i = 0; stateFlag != 0 && vbs != null && i < vbs.length; i++) {
            if (SEVERITY_OID.equals(vbs[i].getName().toString())) {
                severity = (short) ((AsnInteger) vbs[i].getValue()).getValue();
            }
        }
        double trapId;
        synchronized (TrapReceiver.class) {
            trapId = Math.max(System.currentTimeMillis(), _lastTrapId + 0.001);
            _lastTrapId = trapId;
        }
        long probeID = ServerConfig.getProbeID();
        String enterprise = trap.getEnterprise().toString();
        // a generic trap (0-5) is named by its SNMPv2 notification OID, an enterprise trap by its enterprise
        String trapOid = trap.getGeneric() > SnmpV1Trap.EGPNEIGHBOR_LOSS_TRAP ? enterprise + ".0." + trap.getSpecific()
                : ".1.3.6.1.6.3.1.1.5." + (trap.getGeneric() + 1);
        long timestamp = trap.getTimestamp() != 0 ? trap.getTimestamp()
                : ManagementFactory.getRuntimeMXBean().getUptime() / 10;
        // a received trap takes what the event defined for its OID says (fm_event); IGNORE events drop it,
        // as deduplication does a repeated one
        TrapEventObject event = monitor == null ? findEvent(trapOid, trap.getIpAddress().toString()) : null;
        if (event != null && String.valueOf(ITrapConstants.IGNORE_MODE).equals(event.getEventMode())
                || monitor == null && TrapReceiverHelper.deduplicate(trapOid, trap.getIpAddress().toString(), vbs)) {
            return;
        }
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("INSERT INTO fm_trap (trap_id_c, probe_id_c, customer_name_c, ip_addr_c,"
                    + " trap_oid_c, enterprise_c, message_c, generic_c, specific_c, version_c, severity_c,"
                    + " timestamp_c) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            ps.setDouble(1, trapId);
            ps.setLong(2, probeID);
            ps.setString(3, ServerConfig.getCustomerName());
            ps.setString(4, trap.getIpAddress().toString());
            ps.setString(5, trapOid);
            ps.setString(6, enterprise);
            ps.setString(7, trapOid);
            ps.setString(8, String.valueOf(trap.getGeneric()));
            ps.setInt(9, trap.getSpecific());
            ps.setString(10, "1");
            ps.setShort(11, severity);
            ps.setLong(12, timestamp);
            ps.executeUpdate();
            DefaultConnection.closeStatement(ps);
            ps = conn.prepareStatement("INSERT INTO fm_trap_varbind (trap_id_c, probe_id_c, varbind_index_c,"
                    + " varbind_name_c, varbind_type_c, varbind_value_c) VALUES (?, ?, ?, ?, ?, ?)");
            for (int i = 0; vbs != null && i < vbs.length; i++) {
                ps.setDouble(1, trapId);
                ps.setLong(2, probeID);
                ps.setInt(3, i);
                ps.setString(4, vbs[i].getName().toString());
                ps.setInt(5, vbs[i].getValue().getType());
                ps.setString(6, vbs[i].getValue().toString());
                ps.executeUpdate();
            }
        } finally {
            DefaultConnection.closeConnection(conn, ps);
        }
        if (event != null) {
            applyEvent(event, trapId, probeID);
        }
        Object stored = ListenerSql.getTrap(trapId, probeID).getValue();
        if (stored instanceof TrapObject) {
            ((TrapObject) stored).setEvent(event);
            TrapCallbackServer.getInstance().notifyListeners("addTrap", new Class[] { TrapObject.class }, stored);
        }
        if (monitor == null) {
            TrapReceiverHelper.clearTraps(trapOid, trap.getIpAddress().toString(), vbs);
        }
        _logger.debug("stored trap " + trapOid + " of monitor " + (monitor == null ? "" : monitor.getScheduleName()));
    }

    /** The event defined for the trap OID whose sources take the address, or null. */
    private static TrapEventObject findEvent(String trapOid, String ip) throws SQLException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement(TrapReceiverHelper.EVENT_SELECT + " WHERE e.event_oid_c = ?");
            ps.setString(1, trapOid);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return null;
            }
            TrapEventObject event = TrapReceiverHelper.readEvent(rs);
            return event.isSourceQualified(ip) ? event : null;
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    /** Stores the severity and message the event gives the stored trap (its message stays without a format). */
    private static void applyEvent(TrapEventObject event, double trapId, long probeID) throws SQLException {
        TrapObject stored = (TrapObject) ListenerSql.getTrap(trapId, probeID).getValue();
        String message = event.getMessage(stored);
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("UPDATE fm_trap SET severity_c = ?, message_c = ? WHERE trap_id_c = ? AND probe_id_c = ?");
            ps.setShort(1, event.getSeverity(stored));
            ps.setString(2, message == null ? stored.getMessage() : message);
            ps.setDouble(3, trapId);
            ps.setLong(4, probeID);
            ps.executeUpdate();
        } finally {
            DefaultConnection.closeConnection(conn, ps);
        }
    }

    /** The variable bindings of a list as the v1 trap holds them: integers as INTEGER, the rest as text. */
    public static VarBind[] toVarBinds(SnmpVarBindList list) {
        VarBind[] vbs = new VarBind[list.size()];
        for (int i = 0; i < vbs.length; i++) {
            SnmpVarBind vb = list.get(i);
            vbs[i] = new VarBind(vb.getName().toString(), vb.getValue() instanceof IntegerValue
                    ? new AsnInteger(((IntegerValue) vb.getValue()).getValue())
                    : new OctetString(vb.getValue().toString()));
        }
        return vbs;
    }
}
