package com.bratavik.server.trapreceiver;

import com.bratavik.common.trapreceiver.CategoryObject;
import com.bratavik.common.trapreceiver.ClearInfo;
import com.bratavik.common.trapreceiver.ClearTrapObject;
import com.bratavik.common.trapreceiver.DedupEventObject;
import com.bratavik.common.trapreceiver.EnterpriseObject;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.trapreceiver.ToBeClearedTrapObject;
import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerConfig;
import com.bratavik.server.util.SqlUtil;
import com.bratavik.server.util.mail.SendMail;
import com.fenbetix.snmp.VarBind;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jboss.logging.Logger;

/**
 * The trap receiver helper service: reads the stored traps (ListenerSql), acknowledges and clears
 * them (and deletes them or changes their severity), keeps the clearing traps (fm_clear, fm_be_cleared), the deduplicated events (fm_dedup_event)
 * (both applied to the traps TrapReceiver stores), the
 * alarm categories (fm_category), the trap enterprises and their events
 * (fm_enterprise, fm_event), the database clear days, the clearing and deduplication switches
 * and the trap e-mail template (server properties), and mails traps.
 */
public class TrapReceiverHelper implements TrapReceiverHelperMBean {

    private static final Logger _logger = Logger.getLogger(TrapReceiverHelper.class.getName());

    public static final String CLEAR_ENABLED = "trapclear.enable";
    public static final String CLEAR_TIME = "trapclear.time";
    public static final String DEDUP_ENABLED = "dedup.enable";
    public static final String DEDUP_TIME = "dedup.time";
    public static final String EMAIL_ENABLED = "trapmail.templateEnabled";
    public static final String EMAIL_TEMPLATE = "trapmail.template";
    public static final String EMAIL_SUBJECT_ENABLED = "trapmail.subjectEnabled";
    public static final String EMAIL_SUBJECT = "trapmail.subject";

    public RmiResponse getTraps(Boolean descending, String[] ipAddresses, String customerName, Integer minSeverity,
            Long from, Long to, Integer limit) {
        return ListenerSql.getTraps(descending != null && descending.booleanValue(), ipAddresses, customerName,
                minSeverity == null ? 0 : minSeverity.intValue(), from == null ? 0 : from.longValue(),
                to == null ? System.currentTimeMillis() : to.longValue(), limit == null ? 0 : limit.intValue());
    }

    public RmiResponse updateTrapForClearsOrAcks(String comment, String user, String clearing, Timestamp time,
            Double[] ids, Long[] probeIds, boolean isClear) {
        String sql = isClear
                ? "UPDATE fm_trap SET clearing_c = ?, clear_time_c = ?, clear_user_c = ?, clear_comment_c = ?"
                : "UPDATE fm_trap SET acked_c = ?, ack_time_c = ?, ack_user_c = ?, ack_comment_c = ?";
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement(sql + " WHERE trap_id_c = ? AND probe_id_c = ?");
            for (int i = 0; i < ids.length; i++) {
                ps.setString(1, clearing);
                ps.setTimestamp(2, time);
                ps.setString(3, user);
                ps.setString(4, comment);
                ps.setDouble(5, ids[i].doubleValue());
                ps.setLong(6, probeIds[i].longValue());
                ps.executeUpdate();
                ClearInfo info = new ClearInfo();
                info.setTrapID(ids[i].doubleValue());
                info.setProbeID(probeIds[i].longValue());
                info.setClearing(clearing);
                info.setComment(comment);
                info.setUser(user);
                info.setTime(time);
                TrapCallbackServer.getInstance().notifyListeners(isClear ? "clear" : "acknowledge",
                        new Class[] { ClearInfo.class }, info);
            }
            return new RmiResponse(Boolean.TRUE);
        } catch (SQLException e) {
            _logger.error("updateTrapForClearsOrAcks", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps);
        }
    }

    public RmiResponse acknowledge(Object info) {
        return updateTrapForClearsOrAcks((ClearInfo) info, false);
    }

    public RmiResponse clear(Object info) {
        return updateTrapForClearsOrAcks((ClearInfo) info, true);
    }

    private RmiResponse updateTrapForClearsOrAcks(ClearInfo c, boolean isClear) {
        return updateTrapForClearsOrAcks(c.getComment(), c.getUser(), c.getClearing(), c.getTime(),
                new Double[] { Double.valueOf(c.getTrapID()) }, new Long[] { Long.valueOf(c.getProbeID()) }, isClear);
    }

    public RmiResponse removeTraps(List traps) {
        Connection conn = null;
        PreparedStatement vbs = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            vbs = conn.prepareStatement("DELETE FROM fm_trap_varbind WHERE trap_id_c = ? AND probe_id_c = ?");
            ps = conn.prepareStatement("DELETE FROM fm_trap WHERE trap_id_c = ? AND probe_id_c = ?");
            for (Object o : traps) {
                TrapObject trap = (TrapObject) o;
                for (PreparedStatement st : new PreparedStatement[] { vbs, ps }) {
                    st.setDouble(1, trap.getTrapId());
                    st.setLong(2, trap.getProbeID());
                    st.executeUpdate();
                }
            }
            return new RmiResponse(Boolean.TRUE);
        } catch (SQLException e) {
            _logger.error("removeTraps", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeStatement(vbs);
            DefaultConnection.closeConnection(conn, ps);
        }
    }

    public RmiResponse setSeverityInTrap(Object trap, Short severity) {
        TrapObject t = (TrapObject) trap;
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("UPDATE fm_trap SET severity_c = ? WHERE trap_id_c = ? AND probe_id_c = ?");
            ps.setShort(1, severity.shortValue());
            ps.setDouble(2, t.getTrapId());
            ps.setLong(3, t.getProbeID());
            ps.executeUpdate();
            TrapCallbackServer.getInstance().notifyListeners("changeSeverityForTrap",
                    new Class[] { Double.class, Short.class }, Double.valueOf(t.getTrapId()), severity);
            return new RmiResponse(Boolean.TRUE);
        } catch (SQLException e) {
            _logger.error("setSeverityInTrap", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps);
        }
    }

    public RmiResponse changeDBClearConfig(String alarmDays, String performanceDays) {
        return changeSettings(TrapReceiverConfig.SNMP_DAYS, alarmDays, TrapReceiverConfig.PERFORMANCE_DAYS, performanceDays);
    }

    public RmiResponse getAlarmCatalogs() {
        ArrayList<CategoryObject> list = new ArrayList<CategoryObject>();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("SELECT category_id_c, category_name_c FROM fm_category ORDER BY category_id_c");
            rs = ps.executeQuery();
            while (rs.next()) {
                list.add(new CategoryObject(rs.getInt(1), rs.getString(2)));
            }
            return new RmiResponse(list);
        } catch (SQLException e) {
            _logger.error("getAlarmCatalogs", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    public RmiResponse getUsedCategoryId() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("SELECT DISTINCT category_id_c FROM fm_event WHERE category_id_c IS NOT NULL");
            rs = ps.executeQuery();
            while (rs.next()) {
                list.add(Integer.valueOf(rs.getInt(1)));
            }
            return new RmiResponse(list);
        } catch (SQLException e) {
            _logger.error("getUsedCategoryId", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    public Boolean addCategory(String name) {
        return Boolean.valueOf(updateRow("INSERT INTO fm_category (category_name_c) VALUES (?)", name));
    }

    public Integer getCategoryNameToId(String name) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("SELECT category_id_c FROM fm_category WHERE category_name_c = ?");
            ps.setString(1, name);
            rs = ps.executeQuery();
            return rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
        } catch (SQLException e) {
            _logger.error("getCategoryNameToId", e);
            return null;
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    public Boolean deleteCategory(Integer id) {
        return Boolean.valueOf(updateRow("DELETE FROM fm_category WHERE category_id_c = ?", id));
    }

    public RmiResponse getClearTraps() {
        ArrayList<ClearTrapObject> list = new ArrayList<ClearTrapObject>();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("SELECT clear_oid_c, clear_name_c FROM fm_clear ORDER BY clear_oid_c");
            rs = ps.executeQuery();
            while (rs.next()) {
                ClearTrapObject c = new ClearTrapObject();
                c.setOid(rs.getString(1));
                c.setName(rs.getString(2));
                list.add(c);
            }
            DefaultConnection.closeStatement(ps);
            ps = conn.prepareStatement("SELECT oid_c, name_c, be_condition_c, condition_c, ips_c FROM fm_be_cleared"
                    + " WHERE clear_oid_c = ? ORDER BY oid_c");
            for (ClearTrapObject c : list) {
                ps.setString(1, c.getOid());
                rs = ps.executeQuery();
                ArrayList<ToBeClearedTrapObject> beClears = new ArrayList<ToBeClearedTrapObject>();
                while (rs.next()) {
                    ToBeClearedTrapObject b = new ToBeClearedTrapObject();
                    b.setClearOid(c.getOid());
                    b.setOid(rs.getString(1));
                    b.setName(rs.getString(2));
                    b.setBeCondition(rs.getString(3));
                    b.setCondition(rs.getString(4));
                    b.setIps(rs.getString(5));
                    beClears.add(b);
                }
                DefaultConnection.closeResultSet(rs);
                c.setBeClears(beClears.toArray());
            }
            return new RmiResponse(list);
        } catch (SQLException e) {
            _logger.error("getClearTraps", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    public RmiResponse getClearConfig() {
        return settings(CLEAR_ENABLED, CLEAR_TIME);
    }

    public RmiResponse changeClear(String enabled, String time) {
        return changeSettings(CLEAR_ENABLED, enabled, CLEAR_TIME, time);
    }

    public RmiResponse addClear(Object clearTrap) {
        ClearTrapObject c = (ClearTrapObject) clearTrap;
        return storeClear(c.getOid(), c, true);
    }

    public RmiResponse modifyClearNode(Object clearTrap) {
        ClearTrapObject c = (ClearTrapObject) clearTrap;
        return storeClear(c.getOid(), c, false);
    }

    public RmiResponse deleteClear(String oid) {
        return storeClear(oid, null, false);
    }

    public RmiResponse modifyBeClear(String oid, Object toBeCleared) {
        ToBeClearedTrapObject b = (ToBeClearedTrapObject) toBeCleared;
        return update("UPDATE fm_be_cleared SET name_c = ?, be_condition_c = ?, condition_c = ?, ips_c = ?"
                + " WHERE clear_oid_c = ? AND oid_c = ?", b.getName(), b.getBeCondition(), b.getCondition(), b.getIps(),
                oid, b.getOid());
    }

    /** Deletes the traps the clearing trap clears and, with no new state (c null), the clearing trap; else stores c. */
    private RmiResponse storeClear(String oid, ClearTrapObject c, boolean isNew) {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            conn.setAutoCommit(false);
            ps = conn.prepareStatement("DELETE FROM fm_be_cleared WHERE clear_oid_c = ?");
            ps.setString(1, oid);
            ps.executeUpdate();
            DefaultConnection.closeStatement(ps);
            if (c == null) {
                ps = conn.prepareStatement("DELETE FROM fm_clear WHERE clear_oid_c = ?");
                ps.setString(1, oid);
            } else {
                ps = conn.prepareStatement(isNew ? "INSERT INTO fm_clear (clear_name_c, clear_oid_c) VALUES (?, ?)"
                        : "UPDATE fm_clear SET clear_name_c = ? WHERE clear_oid_c = ?");
                ps.setString(1, c.getName());
                ps.setString(2, oid);
            }
            ps.executeUpdate();
            DefaultConnection.closeStatement(ps);
            Object[] beClears = c == null || c.getBeClears() == null ? new Object[0] : c.getBeClears();
            ps = conn.prepareStatement("INSERT INTO fm_be_cleared (clear_oid_c, oid_c, name_c, be_condition_c,"
                    + " condition_c, ips_c) VALUES (?, ?, ?, ?, ?, ?)");
            for (int i = 0; i < beClears.length; i++) {
                ToBeClearedTrapObject b = (ToBeClearedTrapObject) beClears[i];
                ps.setString(1, oid);
                ps.setString(2, b.getOid());
                ps.setString(3, b.getName());
                ps.setString(4, b.getBeCondition());
                ps.setString(5, b.getCondition());
                ps.setString(6, b.getIps());
                ps.executeUpdate();
            }
            conn.commit();
            return new RmiResponse(Boolean.TRUE);
        } catch (SQLException ex) {
            return rollback(conn, "store clear " + oid, ex);
        } finally {
            close(conn, ps);
        }
    }

    public RmiResponse getDedupConfig() {
        return settings(DEDUP_ENABLED, DEDUP_TIME);
    }

    public RmiResponse getDeduplicationSettings() {
        return getDedupConfig();
    }

    public RmiResponse changeDedup(String enabled, String time) {
        return changeSettings(DEDUP_ENABLED, enabled, DEDUP_TIME, time);
    }

    public RmiResponse getDedupEvents() {
        ArrayList<DedupEventObject> list = new ArrayList<DedupEventObject>();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("SELECT oid_c, name_c, conditions_c FROM fm_dedup_event ORDER BY oid_c");
            rs = ps.executeQuery();
            while (rs.next()) {
                DedupEventObject e = new DedupEventObject(rs.getString(2));
                e.setOid(rs.getString(1));
                e.setConditions(rs.getString(3));
                list.add(e);
            }
            return new RmiResponse(list);
        } catch (SQLException e) {
            _logger.error("getDedupEvents", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    public RmiResponse addDedupEvent(Object event) {
        DedupEventObject e = (DedupEventObject) event;
        return update("INSERT INTO fm_dedup_event (name_c, conditions_c, oid_c) VALUES (?, ?, ?)", e.getName(),
                e.getConditions(), e.getOid());
    }

    public RmiResponse modifyDedupEvent(Object event) {
        DedupEventObject e = (DedupEventObject) event;
        return update("UPDATE fm_dedup_event SET name_c = ?, conditions_c = ? WHERE oid_c = ?", e.getName(),
                e.getConditions(), e.getOid());
    }

    public RmiResponse deleteDedupEvent(String id) {
        return update("DELETE FROM fm_dedup_event WHERE oid_c = ?", id);
    }

    /**
     * Deduplicates a received trap: with deduplication on and a deduplicated event of the trap's
     * OID, the first trap of that OID stored within the time (seconds) before it whose fields named
     * by the event's conditions are the trap's is counted once more (dedup_count_c); true then, and
     * the trap is not stored.
     */
    static boolean deduplicate(String trapOid, String ip, VarBind[] vbs) throws SQLException {
        Properties config = (Properties) settings(DEDUP_ENABLED, DEDUP_TIME).getValue();
        String conditions = StringUtil.getBool(config.getProperty("enable"))
                ? query("SELECT conditions_c FROM fm_dedup_event WHERE oid_c = ?", trapOid) : null;
        for (TrapObject first : conditions == null ? new ArrayList<TrapObject>() : recent(config)) {
            if (trapOid.equals(first.getTrapOid()) && same(conditions, conditions, ip, values(vbs), first)) {
                update("UPDATE fm_trap SET dedup_count_c = dedup_count_c + 1 WHERE trap_id_c = ? AND probe_id_c = ?",
                        String.valueOf(first.getTrapId()), String.valueOf(first.getProbeID()));
                return true;
            }
        }
        return false;
    }

    /**
     * Clears by a received trap: with clearing on and a clearing trap of the trap's OID, the
     * uncleared traps of the OIDs it clears received within the time (seconds) before it are
     * cleared when they come from one of the entry's addresses (none: any) and their fields named
     * by its be-condition are the trap's fields named by its condition, in that order.
     */
    static void clearTraps(String trapOid, String ip, VarBind[] vbs) throws SQLException {
        Properties config = (Properties) settings(CLEAR_ENABLED, CLEAR_TIME).getValue();
        if (!StringUtil.getBool(config.getProperty("enable"))) {
            return;
        }
        List<TrapObject> traps = recent(config);
        for (Object o : (List) new TrapReceiverHelper().getClearTraps().getValue()) {
            ClearTrapObject c = (ClearTrapObject) o;
            for (int i = 0; trapOid.equals(c.getOid()) && i < c.getBeClears().length; i++) {
                ToBeClearedTrapObject b = (ToBeClearedTrapObject) c.getBeClears()[i];
                for (TrapObject t : traps) {
                    if (b.getOid().equals(t.getTrapOid()) && !t.getClearing().booleanValue()
                            && (b.getList().isEmpty() || b.getList().contains(t.getIpAddress()))
                            && same(b.getBeCondition(), b.getCondition(), ip, values(vbs), t)) {
                        new TrapReceiverHelper().updateTrapForClearsOrAcks(trapOid, null, SqlUtil.TRUE,
                                new Timestamp(System.currentTimeMillis()), new Double[] { Double.valueOf(t.getTrapId()) },
                                new Long[] { Long.valueOf(t.getProbeID()) }, true);
                    }
                }
            }
        }
    }

    /** The traps received within the setting's time (seconds), oldest first. */
    private static List<TrapObject> recent(Properties config) {
        long now = System.currentTimeMillis();
        Object traps = ListenerSql.getTraps(false, null, null, 0,
                now - 1000L * Long.parseLong(config.getProperty("time").trim()), now, 0).getValue();
        return traps instanceof List ? (List<TrapObject>) traps : new ArrayList<TrapObject>();
    }

    /**
     * Whether the stored trap's fields named by the conditions are the received trap's named by its
     * conditions: "$ip" the source, "$vb.N" the N-th variable binding's value (from 1), comma-separated.
     */
    private static boolean same(String storedConditions, String conditions, String ip, List<String> values, TrapObject stored) {
        String[] mine = conditions == null ? new String[0] : conditions.split(",");
        String[] its = storedConditions == null ? new String[0] : storedConditions.split(",");
        List<String> storedValues = new ArrayList<String>();
        for (VarbindObject vb : stored.getVarbinds()) {
            storedValues.add(vb.getVarbindValue());
        }
        for (int i = 0; i < Math.min(mine.length, its.length); i++) {
            if (its[i].trim().length() > 0 && !String.valueOf(field(mine[i], ip, values))
                    .equals(String.valueOf(field(its[i], stored.getIpAddress(), storedValues)))) {
                return false;
            }
        }
        return true;
    }

    private static String field(String condition, String ip, List<String> values) {
        String c = condition.trim().toLowerCase();
        int n = c.startsWith("$vb.") ? Integer.parseInt(c.substring(4).trim()) : 0;
        return c.equals("$ip") ? ip : n > 0 && n <= values.size() ? values.get(n - 1) : null;
    }

    private static List<String> values(VarBind[] vbs) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; vbs != null && i < vbs.length; i++) {
            values.add(vbs[i].getValue().toString());
        }
        return values;
    }

    private static String query(String sql, String value) throws SQLException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setString(1, value);
            rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    /** The two settings as Properties "enable" (default false) and "time" (default 60). */
    private static RmiResponse settings(String enabled, String time) {
        Properties p = new Properties();
        p.setProperty("enable", ServerConfig.getProperty(enabled, "false"));
        p.setProperty("time", ServerConfig.getProperty(time, "60"));
        return new RmiResponse(p);
    }

    private static RmiResponse changeSettings(String enabledName, String enabled, String timeName, String time) {
        if (ServerConfig.updateProperty(enabledName, enabled) && ServerConfig.updateProperty(timeName, time)) {
            return new RmiResponse(Boolean.TRUE);
        }
        return new RmiResponse(Boolean.FALSE, "cannot write the server properties");
    }

    /** Runs one statement with these values; TRUE when it changed a row. */
    private static RmiResponse update(String sql, String... values) {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            return ps.executeUpdate() > 0 ? new RmiResponse(Boolean.TRUE)
                    : new RmiResponse(Boolean.FALSE, "no row for " + values[values.length - 1]);
        } catch (SQLException e) {
            _logger.error(sql, e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps);
        }
    }

    private static RmiResponse rollback(Connection conn, String what, SQLException ex) {
        _logger.error(what, ex);
        try {
            if (conn != null) {
                conn.rollback();
            }
        } catch (SQLException ignore) {
        }
        return new RmiResponse(Boolean.FALSE, ex.getMessage());
    }

    private static void close(Connection conn, PreparedStatement ps) {
        try {
            if (conn != null) {
                conn.setAutoCommit(true);
            }
        } catch (SQLException ignore) {
        }
        DefaultConnection.closeConnection(conn, ps);
    }

    /** The events of fm_event with their category name; a WHERE clause on "e." follows. */
    static final String EVENT_SELECT = "SELECT e.event_oid_c, e.event_name_c, e.event_mode_c, e.log_message_c,"
            + " e.command_line_c, e.description_c, e.severity_c, e.category_id_c, e.actions_c, e.sources_c,"
            + " e.forwards_c, e.severity_config_c, e.audio_name_c, c.category_name_c FROM fm_event e"
            + " LEFT JOIN fm_category c ON e.category_id_c = c.category_id_c";

    /** The event of the current row of an EVENT_SELECT query. */
    static TrapEventObject readEvent(ResultSet rs) throws SQLException {
        TrapEventObject ev = new TrapEventObject();
        ev.setEventOid(rs.getString(1));
        ev.setEventName(rs.getString(2));
        ev.setEventMode(rs.getString(3));
        ev.setLogMessage(rs.getString(4));
        ev.setCommandLine(rs.getString(5));
        ev.setDescription(rs.getString(6));
        ev.setSeverity(rs.getShort(7));
        ev.setCategoryId(rs.getInt(8));
        ev.setActions(rs.getString(9));
        ev.setSources(rs.getString(10));
        ev.setForwards(rs.getString(11));
        ev.setSeverityConfig(rs.getString(12));
        ev.setAudioName(rs.getString(13));
        ev.setCategoryName(rs.getString(14));
        return ev;
    }

    public RmiResponse getEnterprises() {
        ArrayList<EnterpriseObject> list = new ArrayList<EnterpriseObject>();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement("SELECT enterprise_oid_c, enterprise_name_c FROM fm_enterprise ORDER BY enterprise_oid_c");
            rs = ps.executeQuery();
            while (rs.next()) {
                EnterpriseObject e = new EnterpriseObject();
                e.setEnterpriseOid(rs.getString(1));
                e.setEnterpriseName(rs.getString(2));
                list.add(e);
            }
            DefaultConnection.closeStatement(ps);
            ps = conn.prepareStatement(EVENT_SELECT + " WHERE e.enterprise_oid_c = ? ORDER BY e.event_oid_c");
            for (EnterpriseObject e : list) {
                ps.setString(1, e.getEnterpriseOid());
                rs = ps.executeQuery();
                ArrayList<TrapEventObject> events = new ArrayList<TrapEventObject>();
                while (rs.next()) {
                    TrapEventObject ev = readEvent(rs);
                    ev.setEnterpriseOid(e.getEnterpriseOid());
                    events.add(ev);
                }
                DefaultConnection.closeResultSet(rs);
                e.setEvents(events.toArray());
            }
            return new RmiResponse(list);
        } catch (SQLException e) {
            _logger.error("getEnterprises", e);
            return new RmiResponse(Boolean.FALSE, e.getMessage());
        } finally {
            DefaultConnection.closeConnection(conn, ps, rs);
        }
    }

    public RmiResponse addEnterprise(Object enterprise) {
        return storeEnterprise((EnterpriseObject) enterprise, true);
    }

    public RmiResponse modifyEnterprise(Object enterprise) {
        return storeEnterprise((EnterpriseObject) enterprise, false);
    }

    public RmiResponse deleteEnterprise(String oid) {
        return storeEnterprise(oid, null, false);
    }

    private RmiResponse storeEnterprise(EnterpriseObject e, boolean isNew) {
        return storeEnterprise(e.getEnterpriseOid(), e, isNew);
    }

    /** Deletes the enterprise's events and, with no new state (e null), the enterprise; else stores e. */
    private RmiResponse storeEnterprise(String oid, EnterpriseObject e, boolean isNew) {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            conn.setAutoCommit(false);
            ps = conn.prepareStatement("DELETE FROM fm_event WHERE enterprise_oid_c = ?");
            ps.setString(1, oid);
            ps.executeUpdate();
            DefaultConnection.closeStatement(ps);
            if (e == null) {
                ps = conn.prepareStatement("DELETE FROM fm_enterprise WHERE enterprise_oid_c = ?");
                ps.setString(1, oid);
            } else {
                ps = conn.prepareStatement(isNew
                        ? "INSERT INTO fm_enterprise (enterprise_name_c, enterprise_oid_c) VALUES (?, ?)"
                        : "UPDATE fm_enterprise SET enterprise_name_c = ? WHERE enterprise_oid_c = ?");
                ps.setString(1, e.getEnterpriseName());
                ps.setString(2, oid);
            }
            ps.executeUpdate();
            DefaultConnection.closeStatement(ps);
            Object[] events = e == null || e.getEvents() == null ? new Object[0] : e.getEvents();
            ps = conn.prepareStatement("INSERT INTO fm_event (event_oid_c, event_name_c, event_mode_c, log_message_c,"
                    + " enterprise_oid_c, command_line_c, description_c, severity_c, category_id_c, actions_c, sources_c,"
                    + " forwards_c, severity_config_c, audio_name_c) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            for (int i = 0; i < events.length; i++) {
                TrapEventObject ev = (TrapEventObject) events[i];
                ps.setString(1, ev.getEventOid());
                ps.setString(2, ev.getEventName());
                ps.setString(3, ev.getEventMode());
                ps.setString(4, ev.getLogMessage());
                ps.setString(5, oid);
                ps.setString(6, ev.getCommandLine());
                ps.setString(7, ev.getDescription());
                ps.setShort(8, ev.getSeverity());
                ps.setInt(9, ev.getCategoryId());
                ps.setString(10, ev.getActions());
                ps.setString(11, ev.getSources());
                ps.setString(12, ev.getForwards());
                ps.setString(13, ev.getSeverityConfig());
                ps.setString(14, ev.getAudioName());
                ps.executeUpdate();
            }
            conn.commit();
            return new RmiResponse(Boolean.TRUE);
        } catch (SQLException ex) {
            return rollback(conn, "store enterprise " + oid, ex);
        } finally {
            close(conn, ps);
        }
    }

    public Object[] getEmailTemplate() {
        return new Object[] {
                new RmiResponse(Boolean.valueOf(ServerConfig.getProperty(EMAIL_ENABLED, "false"))),
                new RmiResponse(ServerConfig.getProperty(EMAIL_TEMPLATE, "")),
                new RmiResponse(Boolean.valueOf(ServerConfig.getProperty(EMAIL_SUBJECT_ENABLED, "false"))),
                new RmiResponse(ServerConfig.getProperty(EMAIL_SUBJECT, "")) };
    }

    public RmiResponse applyEmailTemplate(boolean enableEmail, String template, boolean enableSubject,
            String subjectTemplate) {
        boolean ok = ServerConfig.updateProperty(EMAIL_ENABLED, String.valueOf(enableEmail))
                & ServerConfig.updateProperty(EMAIL_TEMPLATE, template == null ? "" : template)
                & ServerConfig.updateProperty(EMAIL_SUBJECT_ENABLED, String.valueOf(enableSubject))
                & ServerConfig.updateProperty(EMAIL_SUBJECT, subjectTemplate == null ? "" : subjectTemplate);
        return ok ? new RmiResponse(Boolean.TRUE) : new RmiResponse(Boolean.FALSE, "cannot write the server properties");
    }

    public RmiResponse sendMail(String subject, String body, String[] recipients) {
        return SendMail.sendMails(subject, body, recipients, null, "text/plain");
    }

    private static boolean updateRow(String sql, Object value) {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = DefaultConnection.getConnection();
            ps = conn.prepareStatement(sql);
            ps.setObject(1, value);
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            _logger.error(sql, e);
            return false;
        } finally {
            DefaultConnection.closeConnection(conn, ps);
        }
    }
}
