package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jboss.logging.Logger;

/**
 * Reads the traps the trap receiver stored in the server database (fm_trap, with their variable
 * bindings in fm_trap_varbind). A trap is known by its id, which is its receive time in epoch
 * milliseconds, together with the id of the probe that received it.
 */
public class ListenerSql {

    private static final Logger _logger = Logger.getLogger(ListenerSql.class.getName());

    private static final String COLUMNS = "trap_id_c, probe_id_c, bean_id_c, customer_name_c, ip_addr_c,"
            + " trap_oid_c, enterprise_c, message_c, generic_c, specific_c, version_c, severity_c, timestamp_c,"
            + " acked_c, ack_time_c, ack_user_c, ack_comment_c, clearing_c, clear_time_c, clear_user_c, clear_comment_c";

    /**
     * Returns the traps received between from and to (epoch milliseconds, both included), at most
     * limit of them (0 or less: all), newest first when descending, else oldest first. ipAddresses
     * (null: any) keeps traps of those sources, customerName (null: any) those of that customer,
     * minSeverity those of at least that severity. The value is an ArrayList of TrapObject, or
     * FALSE with the error message.
     */
    public static RmiResponse getTraps(boolean descending, String[] ipAddresses, String customerName,
            int minSeverity, long from, long to, int limit) {
        StringBuffer sql = new StringBuffer("SELECT ").append(COLUMNS)
                .append(" FROM fm_trap WHERE trap_id_c >= ? AND trap_id_c < ? AND severity_c >= ?");
        if (ipAddresses != null && ipAddresses.length > 0) {
            sql.append(" AND ip_addr_c IN (");
            for (int i = 0; i < ipAddresses.length; i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(")");
        }
        if (customerName != null) {
            sql.append(" AND customer_name_c = ?");
        }
        sql.append(" ORDER BY trap_id_c ").append(descending ? "DESC" : "ASC");
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement(sql.toString());
            int index = 1;
            ps.setDouble(index++, from);
            ps.setDouble(index++, to + 1);
            ps.setInt(index++, minSeverity);
            if (ipAddresses != null) {
                for (int i = 0; i < ipAddresses.length; i++) {
                    ps.setString(index++, ipAddresses[i]);
                }
            }
            if (customerName != null) {
                ps.setString(index++, customerName);
            }
            if (limit > 0) {
                ps.setMaxRows(limit);
            }
            rs = ps.executeQuery();
            ArrayList<TrapObject> traps = new ArrayList<TrapObject>();
            while (rs.next()) {
                traps.add(readTrap(rs));
            }
            for (TrapObject trap : traps) {
                trap.setVarbinds(getVarbinds(conn, trap.getTrapId(), trap.getProbeID()));
            }
            return new RmiResponse(traps);
        } catch (SQLException e) {
            _logger.error("getTraps", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    /**
     * Returns the trap of that id received by that probe, or FALSE when there is none.
     */
    public static RmiResponse getTrap(double trapId, long probeID) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("SELECT " + COLUMNS + " FROM fm_trap WHERE trap_id_c = ? AND probe_id_c = ?");
            ps.setDouble(1, trapId);
            ps.setLong(2, probeID);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return new RmiResponse(Boolean.FALSE, "no trap " + trapId + " of probe " + probeID);
            }
            TrapObject trap = readTrap(rs);
            trap.setVarbinds(getVarbinds(conn, trapId, probeID));
            return new RmiResponse(trap);
        } catch (SQLException e) {
            _logger.error("getTrap", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    /**
     * Returns the clears (clear true) or acknowledgements of traps of a probe (-1: every probe)
     * made at or after since (epoch milliseconds), oldest first.
     */
    public static ArrayList<AckClearObject> getAcksOrClears(boolean clear, long probeID, long since)
            throws SQLException {
        String prefix = clear ? "clear" : "ack";
        String sql = "SELECT trap_id_c, probe_id_c, " + prefix + "_user_c, " + prefix + "_comment_c, "
                + prefix + "_time_c FROM fm_trap WHERE " + (clear ? "clearing_c" : "acked_c") + " = ? AND "
                + prefix + "_time_c >= ?" + (probeID == -1 ? "" : " AND probe_id_c = ?")
                + " ORDER BY " + prefix + "_time_c";
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, SqlUtil.TRUE);
            ps.setTimestamp(2, new java.sql.Timestamp(since));
            if (probeID != -1) {
                ps.setLong(3, probeID);
            }
            rs = ps.executeQuery();
            ArrayList<AckClearObject> list = new ArrayList<AckClearObject>();
            while (rs.next()) {
                list.add(new AckClearObject(rs.getDouble(1), rs.getLong(2), rs.getString(3), rs.getString(4),
                        rs.getTimestamp(5).getTime()));
            }
            return list;
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    private static TrapObject readTrap(ResultSet rs) throws SQLException {
        TrapObject trap = new TrapObject();
        trap.setTrapId(rs.getDouble("trap_id_c"));
        trap.setProbeID(rs.getLong("probe_id_c"));
        trap.setBeanId(rs.getString("bean_id_c"));
        trap.setCustomerName(rs.getString("customer_name_c"));
        trap.setIpAddress(rs.getString("ip_addr_c"));
        trap.setTrapOid(rs.getString("trap_oid_c"));
        trap.setEnterprise(rs.getString("enterprise_c"));
        trap.setMessage(rs.getString("message_c"));
        trap.setGeneric(rs.getString("generic_c"));
        trap.setSpecific(rs.getInt("specific_c"));
        trap.setVersionNumber(rs.getString("version_c"));
        trap.setSeverity(rs.getShort("severity_c"));
        trap.setTimestamp(rs.getLong("timestamp_c"));
        trap.setAcked(SqlUtil.getBoolean(rs.getString("acked_c")));
        trap.setAckTime(rs.getTimestamp("ack_time_c"));
        trap.setAckUser(rs.getString("ack_user_c"));
        trap.setAckComment(rs.getString("ack_comment_c"));
        trap.setClearing(rs.getString("clearing_c"));
        trap.setClearTime(rs.getTimestamp("clear_time_c"));
        trap.setClearUser(rs.getString("clear_user_c"));
        trap.setClearComment(rs.getString("clear_comment_c"));
        return trap;
    }

    private static List<VarbindObject> getVarbinds(Connection conn, double trapId, long probeID) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement("SELECT varbind_name_c, varbind_type_c, varbind_value_c FROM fm_trap_varbind"
                    + " WHERE trap_id_c = ? AND probe_id_c = ? ORDER BY varbind_index_c");
            ps.setDouble(1, trapId);
            ps.setLong(2, probeID);
            rs = ps.executeQuery();
            List<VarbindObject> list = new ArrayList<VarbindObject>();
            while (rs.next()) {
                VarbindObject vb = new VarbindObject();
                vb.setVarbindName(rs.getString(1));
                vb.setVarbindValueType(rs.getInt(2));
                vb.setVarbindValue(rs.getString(3));
                list.add(vb);
            }
            return list;
        } finally {
            DefaultConnection.closeStatement(ps);
            DefaultConnection.closeResultSet(rs);
        }
    }
}
