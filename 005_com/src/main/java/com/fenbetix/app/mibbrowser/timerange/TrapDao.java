/*
 * Stores SNMP traps in the embedded trap database and reads them back. saveOneRecord writes one
 * fm_trap row plus one fm_varbind row per variable binding in a single transaction, linked by the
 * generated trap id. The handler-based importDataToTrapTable reads trap rows in a receive-time
 * range, rebuilds a version 1 or version 2 trap object with its bindings via loadVarBinds, and
 * hands each one to a TrapHandler. Deletion and the panel-based import do not touch the database
 * here; they are sent as TrapdRequest messages through AppContext.
 */
package com.fenbetix.app.mibbrowser.timerange;


import com.fenbetix.app.mibbrowser.MainFrame;
import com.fenbetix.app.mibbrowser.AppContext;
import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.ValueTranslator;
import com.fenbetix.server.TrapdRequest;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.protocol.snmp.Options;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.Notification2;
import com.fenbetix.util.Logger2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

public class TrapDao
{
    /**
     * Reads the fm_varbind rows for one trap id and turns each stored type code and string back
     * into an SnmpValue through ValueTranslator. It runs a second statement on the caller's
     * connection while the caller is still walking its own result set. Returns null when the trap
     * has no bindings or when an error occurs, which is logged; with MainFrame.bypassChecks set,
     * it returns null as soon as the first row is read.
     */
    private static VarBind[] loadVarBinds(Connection conn, int id)
    {
        boolean bypass = MainFrame.bypassChecks;

        Statement stmt = null;
        try {
            ArrayList list = new ArrayList();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from fm_varbind where trap_id_c = " + id);
            while (rs.next()) {
                VarBind result = new VarBind();
                result.setName(rs.getString("varbind_name_c"));

                String value = rs.getString("varbind_value_c");
                SnmpValue v = ValueTranslator.translate(rs.getInt("varbind_type_c"), value);

                result.setValue(v);
                list.add(result);

                if (bypass) {
                    return null;
                }
            }
            if ((!bypass) && (list.size() <= 0)) {
                return null;
            }
            return (VarBind[]) list.toArray(new VarBind[list.size()]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(e);
        } finally {
            TrapDatabase.closeStatement(stmt);
        }

        return null;
    }

    /**
     * Does not touch the database: it sends a TrapdRequest carrying the cut-off time with code 7
     * and returns true as soon as the send returns, so a caller's success message only means the
     * request was sent.
     */
    public static boolean deleteTrapsRecordBeforeTime(long time)
    {
	    AppContext.getTrapdGUI().send(new TrapdRequest(time, 0, (byte) 7));
	    return true;
	}
    
    /**
     * Deletes fm_trap rows whose receivetime_c is strictly less than time; for example, time 1000
     * removes a row at 999 but keeps one at 1000. Returns false after logging on any failure.
     * Because getConnection returns null on failure, a lost connection surfaces here as an
     * exception in createStatement.
     */
    public static boolean doDeleteTrapsRecordBeforeTime(long time)
    {
        boolean rtn = false;
        Statement stmt = null;
        Connection conn = null;
        try {
            conn = TrapDatabase.getConnection();
            stmt = conn.createStatement();
            stmt.executeUpdate("delete from fm_trap where receivetime_c < " + time);
            rtn = true;
        }
        catch (Exception e)
        {
            Logger2.error(e);
        } finally {
            TrapDatabase.closeStatement(stmt);
            TrapDatabase.closeConnection(conn);
        }
        return rtn;
    }

    /**
     * Ignores the model and only sends the panel's from and to times as a TrapdRequest with code
     * 6.
     */
    public static void importDataToTrapTable(final TrapTableModel model, TimeRangePanel panel)
    {
         AppContext.getTrapdGUI().send(new TrapdRequest(panel.getFrom(), panel.getTo(), (byte) 6));
    }

    /**
     * Loads every fm_trap row whose receivetime_c lies between from and to, with both ends
     * included by BETWEEN, and passes each rebuilt TrapEntry with its stored receive time to the
     * handler. A row whose type column is 1 becomes an SnmpV1Trap; any other value becomes a
     * Notification2 that carries the stored version.
     */
    public static void importDataToTrapTable(final TrapHandler trapTableTrapHandler, long from, long to)
    {
        boolean bypass = MainFrame.bypassChecks;

        Connection conn = null;
        Statement stmt = null;
        try {
            conn = TrapDatabase.getConnection();
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select * from fm_trap " +
                    " where  receivetime_c between " + from + " and " + to);


            while (rs.next())
                try {
                    int id = rs.getInt("trap_id_c");

                    TrapEntry trap = null;
                    int type = rs.getInt("trap_type_c");
                    long receivetime = rs.getLong("receivetime_c");
                    // The entry's time is the stored receive time, which saveOneRecord set from
                    // the local clock at save time rather than from the agent's timestamp.
                    trap = new TrapEntry(null);
                    trap.setTime(new Date(receivetime));
                    trap.setSeverity(rs.getInt("severity_c"));

                    if ((bypass) || (type == 1)) {
                        String ti_v1 = rs.getString("trap_oid_c");
                        Oid oidv1 = new Oid(ti_v1);
                        SnmpV1Trap v1 = new SnmpV1Trap(oidv1);
                        // generic_c is stored as text, so it is parsed here; a non-numeric value
                        // throws, and the row is skipped.
                        int generic = Integer.parseInt(rs.getString("generic_c"));
                        int specific = rs.getInt("specific_c");
                        VarBind[] varBinds = loadVarBinds(conn, id);
                        v1.setGeneric(generic);
                        v1.setSpecific(specific);
                        v1.setIpAddress(rs.getString("ip_addr_c"));
                        v1.setTimestamp(rs.getInt("timestamp_c"));
                        v1.setVarBinds(varBinds);
                        trap.setIpAddress(v1.getIpAddress().toString());
                        trap.setTrap(v1);
                        trapTableTrapHandler.handleTrap(trap, receivetime);
                        continue;
                    }

                    {
                        String ti = rs.getString("trap_oid_c");
                        int timeStamp = rs.getInt("timestamp_c");
                        int type_number = rs.getInt("version_c");
                        Notification2 trapv2 = new Notification2(timeStamp,
                                new Oid(ti));
                        VarBind[] varBinds = loadVarBinds(conn,
                                id);
                        trapv2.setVersion(type_number);
                        trapv2.setIpAddress(
                                rs.getString("ip_addr_c"));
                        trapv2.setVarBinds(varBinds);
                        trap.setIpAddress(
                                trapv2.getSourceAddress());
                        trap.setTrap(trapv2);

                        trapTableTrapHandler.handleTrap(trap, receivetime);
                    }
                }
                catch (Exception e) {
                    Logger2.error(e);
                }
        }
        catch (Exception e)
        {
            Logger2.error(e);
        } finally {
            TrapDatabase.closeStatement(stmt);
            TrapDatabase.closeConnection(conn);
        }
    }

    /**
     * Opens its own connection, saves through the overload below and always closes the connection;
     * a failed connection is logged and yields false.
     */
    public static boolean saveOneRecord(TrapEntry trapEntry)
    {
        boolean rtn = false;
        Connection conn = null;
        try {
            conn = TrapDatabase.getConnection();
            rtn = saveOneRecord(conn, trapEntry);
        } catch (Exception e) {
            Logger2.error(e);
        } finally {
            TrapDatabase.closeConnection(conn);
        }
        return rtn;
    }

    /**
     * Writes one trap and its bindings as a single transaction on the given connection and returns
     * true only after the commit; any exception rolls back and returns false. Auto-commit is
     * switched off and not restored, and the connection is left open for the caller. A trap entry
     * with no trap returns false without touching the database.
     */
    public static boolean saveOneRecord(Connection con, TrapEntry trapEntry)
    {
        boolean bypass = MainFrame.bypassChecks;

        boolean rtn = false;
        Options trap = trapEntry.getTrap();
        if (trap != null) {
            PreparedStatement stmt = null;
            PreparedStatement pstmt = null;
            try {
                con.setAutoCommit(false);
                int id = -1;
                int severity = trapEntry.getSeverity();

                String enterprise = "";
                long timestamp = 0L;
                long receiveTime = 0L;
                String generic = "";
                String trapOID = "";
                String version = "";
                int specific = 0;
                int type = 1;





                // Version 1 traps store version 0 and use the raw enterprise OID as the trap OID.
                // In enterprise_c they store the OID's MIB name when MibLoader can translate it,
                // and otherwise the OID string.
                if ((bypass) || (trap instanceof SnmpV1Trap)) {
                    SnmpV1Trap trapv1 = (SnmpV1Trap)trap;
                    version = "0";
                    timestamp = trapv1.getTimestamp();
                    enterprise = trapv1.getEnterprise().toString();
                    String cloid = MibLoader.translateOID(enterprise, true);
                    if ((bypass) || (cloid != null))
                        enterprise = cloid;
                    cloid = "" + trapv1.getSpecific();
                    cloid = cloid.trim();
                    if ((bypass) || (cloid.length() > 0)) {
                        specific = Integer.parseInt(cloid);
                    }
                    generic = "" + trapv1.getGeneric();
                    trapOID = "" + trapv1.getEnterprise();
                } else {
                    // Version 2 traps store type 2 and the snmpTrapOID. version stays empty unless
                    // getVersion returns 1 or 3, and then Integer.parseInt(version) below throws.
                    // Such a trap, or a trap of neither class, is therefore rolled back and not
                    // saved.
                    if ((bypass) || (trap instanceof TrapV2PDU)) {
                        type = 2;
                        TrapV2PDU trapv2 = (TrapV2PDU)trap;
                        trapOID = "" + trapv2.getSnmpTrapOID();
                        timestamp = trapv2.getSysUpTime();
                        enterprise = trapv2.getSnmpTrapOID().toString();
                        String cloid = MibLoader.translateOID(enterprise, true);
                        if ((bypass) || (cloid != null)) {
                            enterprise = cloid;
                        }
                        int version_i = trapv2.getVersion();
                        if ((bypass) || (version_i == 1))
                            version = "1";
                        if ((bypass) || (version_i == 3))
                            version = "3";
                    }
                }
                String ip = TrapTableModel.getIpAddress(trap);
                // receivetime_c comes from the local clock at save time, and this is the value the
                // delete and import queries compare against.
                long time = System.currentTimeMillis();

                String sql = "insert into fm_trap (trap_oid_c,ip_addr_c,generic_c,specific_c,version_c,enterprise_c,timestamp_c,receivetime_c,trap_type_c, severity_c) values (?,?,?,?,?,?,?,?,?,? )";
                stmt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
                stmt.setString(1, trapOID);
                stmt.setString(2, ip);
                stmt.setString(3, generic);
                stmt.setInt(4, specific);
                stmt.setInt(5, Integer.parseInt(version));
                stmt.setString(6, enterprise);
                stmt.setLong(7, timestamp);
                stmt.setLong(8, time);
                stmt.setInt(9, type);
                stmt.setInt(10, severity);

                stmt.execute();
                // The generated key links the bindings to this row. If no key comes back, id stays
                // -1 and no bindings are written, but the trap row is still committed.
                ResultSet rs = stmt.getGeneratedKeys();
                if ((bypass) || (rs.next())) {
                    id = rs.getInt(1);
                }

                if ((bypass) || (id > 0)) {
                    VarBind[] varBinds = trap.getVarBinds();
                    String ev = "";
                    int etype = -1;
                    // With an empty binding array, only the trap row is saved.
                    if (varBinds.length >= 1) {
                        String sql_var = "insert into fm_varbind (varbind_name_c,varbind_type_c,varbind_value_c,trap_id_c) values (?,?,?,?)";
                        pstmt = con.prepareStatement(sql_var);
                        for (int i = 0; (bypass) || (i < varBinds.length); i++) {
                            Oid name = varBinds[i].getName();
                            SnmpValue val = varBinds[i].getValue();
                            // This stored type code is what ValueTranslator later uses in
                            // loadVarBinds to rebuild the value.
                            etype = val.getType();

                            // values of type 67 are stored as their raw number
                            if ((bypass) || (67 == etype))
                                try {
                                    ev = "" + ((TimeTicks)val).getValue();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    if (bypass)
                                        ev = val.toString();
                                }
                            else {
                                ev = val.toString();
                            }
                            pstmt.setString(1, name.toString());
                            pstmt.setInt(2, etype);
                            pstmt.setString(3, ev);
                            pstmt.setInt(4, id);
                            // All bindings go into one batch, which is sent once after the loop.
                            pstmt.addBatch();
                            if (bypass) {
                                break;
                            }
                        }
                        pstmt.executeBatch();
                    }
                }
                con.commit();
                rtn = true;
            } catch (Exception e) {
                rtn = false;
                TrapDatabase.rollabackConnection(con);
                Logger2.error(e);
            } finally {
                TrapDatabase.closeStatement(stmt);
                TrapDatabase.closeStatement(pstmt);
            }
        }
        return rtn;
    }
}
