/*
 * Stores SNMP traps in fm_trap and their variable bindings in fm_varbind, rebuilds SnmpTrap
 * objects from those rows, and changes acknowledgement, clearing and deletion state. Several
 * operations have two forms: the plain one only sends a TrapRangeMessage, TrapAckMessage or
 * TrapActionMessage over the channel from AppServices.getTrapdGUI(), while the do-prefixed one
 * runs the SQL itself. Methods that take their own connection from DatabaseManager hold
 * DbLocks.DB_LOCK for the whole operation and close the connection before releasing it. Readers
 * rebuild a row as a SnmpV1Trap when trap_type_c is 1 and as an SnmpPdu2 otherwise, loading
 * varbinds on the same connection.
 */
package com.fenbetix.app.mibbrowser.timerange;

import com.fenbetix.app.mibbrowser.AppServices;
import com.fenbetix.app.mibbrowser.BaseDialog;
import com.fenbetix.app.mibbrowser.SnmpTrap;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.app.mibbrowser.TrapdChannel;
import com.fenbetix.app.mibbrowser.monitor.DbLocks;
import com.fenbetix.app.mibbrowser.rules.PendingRequestRegistry;
import com.fenbetix.server.TrapActionMessage;
import com.fenbetix.server.TrapAckMessage;
import com.fenbetix.server.TrapRangeMessage;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.SnmpPdu2;
import com.fenbetix.snmp.TrapV2PDU;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.Logger2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Holds only static members; a method either takes its connection from the caller or gets one from
 * DatabaseManager.
 */
public class TrapStore
{
    /**
     * Action names accepted by doApplyTrapAction; it rejects any other string before touching the
     * database, while applyTrapAction sends the string without checking it.
     */
    public final static String ACTION_ACK = "ACK";
    public final static String ACTION_UNACK = "UNACK";
    public final static String ACTION_CLEAR = "CLEAR";
    public final static String ACTION_DELETE = "DELETE";

    /**
     * Uses equals on the constants, so a null action yields false and matching is case-sensitive:
     * "ack" is rejected.
     */
    private static boolean isTrapAction(String action)
    {
        return ACTION_ACK.equals(action)
                || ACTION_UNACK.equals(action)
                || ACTION_CLEAR.equals(action)
                || ACTION_DELETE.equals(action);
    }

    //bom: read trap varbinds 
    private static VarBind[] getTrapVarBinds(Connection conn, int trapId)
    {
        // Loads the varbinds of one trap on the caller's connection and leaves that connection
        // open; only the statement is closed. The stored type code and text of each row go through
        // BaseDialog.translate to rebuild the SnmpValue. Returns null both when the trap has no
        // varbind rows and when a row fails, so the two cases look the same to callers.
        final String sql = "select * from fm_varbind where trap_id_c = " + trapId;

        Statement st = null;

        try
        {
            ArrayList vbList = new ArrayList();

            st = conn.createStatement();
            ResultSet rs = st.executeQuery(sql);
            while (rs.next())
            {
                VarBind vb = new VarBind();

                vb.setName(rs.getString("varbind_name_c"));
                int vbType = rs.getInt("varbind_type_c");
                String vbValue = rs.getString("varbind_value_c");
                SnmpValue val = BaseDialog.translate(vbType, vbValue);
                vb.setValue(val);

                vbList.add(vb);
            }

            // An empty result gives null rather than a zero-length array; both readers pass the
            // result straight to setVarBinds.
            if(vbList.size() > 0)
            {
                VarBind[] varBinds = (VarBind[])vbList.toArray(new VarBind[vbList.size()]);
                return varBinds;
            }

            return null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Logger2.error(ex);
        }
        finally
        {
            // The ResultSet is not closed explicitly; under JDBC, closing its statement closes it
            // as well.
            DatabaseManager.closeStatement(st);
        }

        return null;
    }
    //eom: read trap varbinds

    public static boolean deleteTrapsRecordBeforeTime(long oldestTime)
    {
        // Deletes nothing here and reports true whatever happens after the send;
        // doDeleteTrapsRecordBeforeTime is the form that runs the delete.
        AppServices.getTrapdGUI().send(new TrapRangeMessage(oldestTime, 0, (byte) 7));
        return true;
    }

    public static boolean doDeleteTrapsRecordBeforeTime(long oldestTime)
    {
        boolean status = false;

        // saveOneRecord writes receivetime_c as epoch milliseconds, so oldestTime must use the
        // same unit. The comparison is strict, so a row received exactly at oldestTime is kept.
        final String sql = "delete from fm_trap where receivetime_c < " + oldestTime;

        // Status turns true once executeUpdate completes, even if no row matched; any failure is
        // logged and yields false.
        synchronized (DbLocks.DB_LOCK)
        {
            Statement statement = null;
            Connection connection = null;

            try
            {
                connection = DatabaseManager.getConnection();

                statement = connection.createStatement();
                statement.executeUpdate(sql);
                status = true;
            }
            catch(Exception ex)
            {
                Logger2.error(ex);
            }
            finally
            {
                DatabaseManager.closeStatement(statement);
                DatabaseManager.closeConnection(connection);
            }
        }

        return status;
    }

    public static void importDataToTrapTable(TrapTableModel trapTableModel, 
                                             TimeRangePanel fromToTime)
    {
        // Only sends the panel's from and to bounds in a TrapRangeMessage; this overload does no
        // database access.
        TrapRangeMessage message = new TrapRangeMessage(fromToTime.getFrom(), fromToTime.getTo(), (byte) 6);
        AppServices.getTrapdGUI().send(message);
    }

    public static void importDataToTrapTable(TrapHandler trapHandler, 
                                             long from, long to)
    {
        // between includes both ends, so a trap received exactly at from or to is loaded. Rows
        // that doApplyTrapAction has cleared (clearing_c set to 'Y') are skipped.
        final String sql = "select * from fm_trap where receivetime_c between " + from + " and " + to +
                           " and clearing_c = 'N'";

        // The lock is held for the whole scan, including each trapHandler.handleTrap callback, so
        // a slow handler delays every other DB_LOCK user.
        synchronized(DbLocks.DB_LOCK)
        {
            Statement st = null;
            Connection conn = null;

            try
            {
                conn = DatabaseManager.getConnection();

                st = conn.createStatement();
                ResultSet rs = st.executeQuery(sql);
                while (rs.next())
                {
                    // A try around each row means a row that fails to parse, such as a non-numeric
                    // generic_c or a bad OID, is logged and skipped while the scan goes on.
                    try
                    {
                        int trapId = rs.getInt("trap_id_c");
                        int trapType = rs.getInt("trap_type_c");
                        long receivetime = rs.getLong("receivetime_c");
                        SnmpTrap trap = new SnmpTrap(null);
                        trap.setTime(new Date(receivetime));
                        trap.setSeverity(rs.getInt("severity_c"));
                        trap.setTrapId(trapId);

                        // saveOneRecord writes 'N' and doApplyTrapAction writes 'Y' or 'N'. "1"
                        // and either case of "y" count as acknowledged, and null counts as not
                        // acknowledged.
                        String ackedText = rs.getString("acked_c");
                        boolean acked = "1".equals(ackedText);
                        if (!acked)
                        {
                            acked = "Y".equalsIgnoreCase(ackedText);
                        }
                        trap.setAcknowledged(acked);

                        // Only type 1 is rebuilt as a v1 trap. Every other value is read as an
                        // SnmpPdu2, matching saveOneRecord, which writes 2 for TrapV2PDU.
                        if(trapType == 1)
                        {
                            String trapOid = rs.getString("trap_oid_c");
                            SnmpV1Trap v1TrapPdu = new SnmpV1Trap(new Oid(trapOid));

                            // generic_c is stored as text and parsed here; a null or empty value
                            // throws NumberFormatException, and the catch below drops only this
                            // row.
                            int generic = Integer.parseInt(rs.getString("generic_c"));
                            int specific = rs.getInt("specific_c");

                            // A second Statement reads the varbinds on the same connection while
                            // rs is still open on the first.
                            VarBind[] vbArr = getTrapVarBinds(conn, trapId);

                            v1TrapPdu.setGeneric(generic);
                            v1TrapPdu.setSpecific(specific);
                            v1TrapPdu.setIpAddress(rs.getString("ip_addr_c"));

                            int timeTicks = rs.getInt("timestamp_c");
                            v1TrapPdu.setTimestamp(timeTicks);
                            v1TrapPdu.setVarBinds(vbArr);

                            trap.setIpAddress(v1TrapPdu.getIpAddress().toString());
                            trap.setTrap(v1TrapPdu);

                            // The handler receives the row's stored receive time, not the current
                            // time.
                            trapHandler.handleTrap(trap, receivetime);
                        }
                        else
                        {
                            String trapOid = rs.getString("trap_oid_c");
                            int timeTicks = rs.getInt("timestamp_c");
                            // version_c holds 1 or 3 for v2 rows written by saveOneRecord and is
                            // copied onto the rebuilt pdu.
                            int version = rs.getInt("version_c");

                            SnmpPdu2 pdu = new SnmpPdu2(timeTicks, new Oid(trapOid));
                            VarBind[] vbArr = getTrapVarBinds(conn, trapId);
                            pdu.setVersion(version);
                            pdu.setIpAddress(rs.getString("ip_addr_c"));
                            pdu.setVarBinds(vbArr);

                            trap.setIpAddress(pdu.getSourceAddress());
                            trap.setTrap(pdu);
                            trapHandler.handleTrap(trap, receivetime);
                        }

                    }
                    catch(Exception ex)
                    {
                        Logger2.error(ex);
                    }
                }
            }
            catch(Exception ex)
            {
                Logger2.error(ex);
            }
            finally
            {
                DatabaseManager.closeStatement(st);
                DatabaseManager.closeConnection(conn);
            }
        }
    }

    public static SnmpTrap doGetTrap(int targetTrapId)
    {
        // Uses the same filter as the range import, so a cleared trap gives null just as an
        // unknown id does.
        final String sql = "select * from fm_trap where trap_id_c = ? and clearing_c = 'N'";

        synchronized (DbLocks.DB_LOCK)
        {
            Connection con = null;
            PreparedStatement pst = null;
            ResultSet rs = null;

            try
            {
                con = DatabaseManager.getConnection();
                pst = con.prepareStatement(sql);
                pst.setInt(1, targetTrapId);
                rs = pst.executeQuery();
                // Only the first row is used. Returning from inside the lock still runs the
                // finally block, which closes the result set, statement and connection before the
                // lock is released.
                if (rs.next())
                {
                    return readTrapObject(con, rs);
                }
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
            }
            finally
            {
                // Errors on closing the ResultSet are swallowed so that the statement and the
                // connection are still closed.
                try
                {
                    if (rs != null)
                    {
                        rs.close();
                    }
                }
                catch(Exception ex2)
                {
                }
                DatabaseManager.closeStatement(pst);
                DatabaseManager.closeConnection(con);
            }
        }

        return null;
    }

    private static SnmpTrap readTrapObject(Connection conn, ResultSet rs) throws Exception
    {
        // Builds one trap from the current row without moving the cursor, using the same column
        // mapping as the loop in importDataToTrapTable. Parse errors propagate to the caller
        // instead of being caught per row.
        int trapId = rs.getInt("trap_id_c");
        int trapType = rs.getInt("trap_type_c");
        long receivetime = rs.getLong("receivetime_c");
        SnmpTrap trap = new SnmpTrap(null);
        trap.setTime(new Date(receivetime));
        trap.setSeverity(rs.getInt("severity_c"));
        trap.setTrapId(trapId);

        boolean acked = false;
        String ackedText = rs.getString("acked_c");
        acked = "1".equals(ackedText);
        if (!acked)
        {
            acked = "Y".equalsIgnoreCase(ackedText);
        }
        trap.setAcknowledged(acked);

        String trapOid = rs.getString("trap_oid_c");
        // Varbinds are loaded before the type branch, on the caller's connection, so rs must stay
        // open and conn usable until this returns.
        VarBind[] vbArr = getTrapVarBinds(conn, trapId);

        if (trapType == 1)
        {
            SnmpV1Trap v1TrapPdu = new SnmpV1Trap(new Oid(trapOid));

            int generic = Integer.parseInt(rs.getString("generic_c"));
            int specific = rs.getInt("specific_c");
            v1TrapPdu.setGeneric(generic);
            v1TrapPdu.setSpecific(specific);
            v1TrapPdu.setIpAddress(rs.getString("ip_addr_c"));

            int timeTicks = rs.getInt("timestamp_c");
            v1TrapPdu.setTimestamp(timeTicks);
            v1TrapPdu.setVarBinds(vbArr);

            trap.setIpAddress(v1TrapPdu.getIpAddress().toString());
            trap.setTrap(v1TrapPdu);

            return trap;
        }

        // Any trap_type_c other than 1 reaches this point, including rows written with 2 for a
        // TrapV2PDU.
        int timeTicks = rs.getInt("timestamp_c");
        int version = rs.getInt("version_c");
        SnmpPdu2 pdu = new SnmpPdu2(timeTicks, new Oid(trapOid));
        pdu.setVersion(version);
        pdu.setIpAddress(rs.getString("ip_addr_c"));
        pdu.setVarBinds(vbArr);

        trap.setIpAddress(pdu.getSourceAddress());
        trap.setTrap(pdu);
        return trap;
    }

    public static boolean saveOneRecord(SnmpTrap snmpTrap)
    {
        // Takes a fresh connection under the lock, delegates to the two-argument overload and
        // closes the connection in finally; an exception from getConnection gives false.
        synchronized (DbLocks.DB_LOCK)
        {
            Connection processedConnection = null;

            try
            {
                processedConnection = DatabaseManager.getConnection();
                return saveOneRecord(processedConnection, snmpTrap);
            }
            catch (Exception ex)
            {
                Logger2.error(ex);
            }
            finally
            {
                DatabaseManager.closeConnection(processedConnection);
            }
        }

        return false;
    }

    /**
     * Writes the trap row and its varbinds as one transaction on conn. Autocommit is turned off,
     * the fm_trap insert returns its generated key, the varbinds are batched under that key, and
     * then the transaction commits; any exception rolls back both. It takes no DB_LOCK and does
     * not close conn, so locking and the connection belong to the caller.
     */
    public static boolean saveOneRecord(Connection conn, SnmpTrap trap)
    {
        boolean status = false;

        PduBase pdu = trap.getTrap();

        // A trap without a pdu is rejected before autocommit is changed, so conn is left as it
        // was.
        if (pdu == null)
        {
            return status;
        }

        Statement st = null;
        PreparedStatement pst = null;

        try
        {
            // Autocommit is not switched back on afterwards, on success or on failure.
            conn.setAutoCommit(false);
            int id = -1;

            int severity = trap.getSeverity();

            // A TrapV2PDU whose version is neither 1 nor 3 leaves trapVersion empty. A pdu of
            // neither handled type does too. Integer.parseInt("") at the insert then throws, so
            // the record is rolled back and false is returned.
            String trapVersion = "";
            String trapOid = "";
            String generic = "";
            String timeTicks = "";
            String enterpriseId = "";
            long sysUpTime = 0;
            long receiveTime = 0;
            int specific = 0;
            int trapType = 1;

            if (pdu instanceof SnmpV1Trap)
            {
                // Version 0 marks a v1 trap; readers branch on trap_type_c, not on this value.
                trapVersion = "0";

                SnmpV1Trap v1TrapPdu = (SnmpV1Trap) pdu;
                sysUpTime = v1TrapPdu.getTimestamp();

                trapOid = v1TrapPdu.getEnterprise().toString();

                // The translated name replaces the dotted OID only when translateOID returns
                // non-null, so an OID it cannot translate is stored as numeric text.
                String temp = MibLoader.translateOID(trapOid, true);
                if (temp != null)
                {
                    trapOid = temp;
                }

                String specificText = "" + v1TrapPdu.getSpecific();
                if (specificText.trim().length() > 0)
                {
                    specific = Integer.parseInt(specificText);
                }

                generic = "" + v1TrapPdu.getGeneric();

                enterpriseId = "" + v1TrapPdu.getEnterprise();
            }
            else if (pdu instanceof TrapV2PDU)
            {
                trapType = 2;

                TrapV2PDU snmpTrap = (TrapV2PDU) pdu;
                // A v2 trap has no separate enterprise OID; both the raw and the translated
                // columns come from snmpTrapOID.
                enterpriseId = "" + snmpTrap.getSnmpTrapOID();
                sysUpTime = snmpTrap.getSysUpTime();

                trapOid = snmpTrap.getSnmpTrapOID().toString();

                String temp = MibLoader.translateOID(trapOid, true);
                if (temp != null)
                {
                    trapOid = temp;
                }

                int version = snmpTrap.getVersion();
                if (version == 1)
                {
                    trapVersion = "1";
                }
                else if (version == 3)
                {
                    trapVersion = "3";
                }
            }

            String ipAddr = TrapTableModel.getIpAddress(pdu);

            // The stored receive time is the moment of saving. Readers use it as the trap's time,
            // and the range and purge queries compare against it.
            long trapReceiveTime = System.currentTimeMillis();

            StringBuffer sb = new StringBuffer("");
            // Every new row starts unacknowledged through the literal 'N' in the values list.
            sb.append("insert into fm_trap (trap_oid_c,ip_addr_c,generic_c,specific_c,")
                      .append("version_c,enterprise_c,timestamp_c,receivetime_c,")
                      .append("trap_type_c, severity_c, acked_c")
                      .append(") values ")
                      .append("(?,?,?,?,?,?,?,?,?,?,'N')");

            // RETURN_GENERATED_KEYS lets the new trap_id_c be read back so the varbind rows can
            // point to it.
            PreparedStatement insertSt = conn.prepareStatement(sb.toString(), Statement.RETURN_GENERATED_KEYS);
            // Assigned to st so that the finally block closes the insert statement.
            st = insertSt;
            // trap_oid_c receives the raw OID text, which the readers parse back with new Oid().
            // The translated name from MibLoader goes to enterprise_c.
            insertSt.setString(1, enterpriseId);
            insertSt.setString(2, ipAddr);
            insertSt.setString(3, generic);
            insertSt.setInt(4, specific);
            insertSt.setInt(5, Integer.parseInt(trapVersion));
            insertSt.setString(6, trapOid);
            insertSt.setLong(7, sysUpTime);
            insertSt.setLong(8, trapReceiveTime);
            insertSt.setInt(9, trapType);
            insertSt.setInt(10, severity);

            // execute
            insertSt.executeUpdate();

            // If the driver returns no key, id stays -1: the varbinds are skipped, the trap row is
            // still committed and the trap gets id -1.
            ResultSet rs = insertSt.getGeneratedKeys();
            boolean hasGeneratedKey = rs.next();
            if (hasGeneratedKey)
            {
                id = rs.getInt(1);
            }

            if (id > 0)
            {
                VarBind[] vbArr = pdu.getVarBinds();

                String objName = "";

                // An empty varbind array skips the second insert. A null array throws here, which
                // rolls back the trap row.
                if (vbArr.length >= 1)
                {
                    String insertStatement = "insert into "
                                             + "fm_varbind (varbind_name_c,varbind_type_c,varbind_value_c,trap_id_c) "
                                             + "values (?,?,?,?)";
                    pst = conn.prepareStatement(insertStatement);
                    for (int i = 0; i < vbArr.length; i++)
                    {
                        Oid objOid = vbArr[i].getName();
                        SnmpValue val = vbArr[i].getValue();

                        int vbType = -1;

                        vbType = val.getType();
                        if (vbType == 67) // TimeTicks: store the numeric value instead of the formatted text
                        {
                            try
                            {
                                objName = "" + ((TimeTicks) val).getValue();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        else
                        {
                            objName = val.toString();
                        }

                        // The type code and the text are stored so that getTrapVarBinds can
                        // rebuild the value through BaseDialog.translate.
                        pst.setString(1, objOid.toString());
                        pst.setInt(2, vbType);
                        pst.setString(3, objName);
                        pst.setInt(4, id);
                        pst.addBatch();
                    }

                    // All varbinds go in one batch inside the same uncommitted transaction as the
                    // trap row.
                    pst.executeBatch();
                }
            }

            conn.commit();

            // The id is set only after commit, so a failed save leaves the trap's id unchanged.
            trap.setTrapId(id);

            return true;
        }
        catch (Exception ex)
        {
            // Rollback undoes the trap row and any varbinds together, and the method then returns
            // false.
            DatabaseManager.rollabackConnection(conn);
            Logger2.error(ex);
        }
        finally
        {
            DatabaseManager.closeStatement(st);
            DatabaseManager.closeStatement(pst);
        }

        return status;
    }

    public static boolean updateAcknowledged(int trapId, boolean value)
    {
        // Ids of zero or below are refused before any message is sent, and a missing channel also
        // gives false. True means only that send threw no exception, not that a row changed.
        if (trapId <= 0)
        {
            return false;
        }
        TrapdChannel channel = AppServices.getTrapdGUI();
        if (channel == null)
        {
            return false;
        }

        try
        {
            channel.send(new TrapAckMessage(trapId, value));
            return true;
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }

        return false;
    }

    public static boolean doUpdateAcknowledged(int trapId, boolean value)
    {
        // Wrapper for one id: true maps to ACTION_ACK, which stamps ack_time_c, and false to
        // ACTION_UNACK, which sets it to null.
        return doApplyTrapAction(new int[]{trapId}, value ? ACTION_ACK : ACTION_UNACK);
    }

    public static boolean applyTrapAction(int[] trapIds, String action)
    {
        // Uses the same size limits as doApplyTrapAction, refusing null, empty or more than 5000
        // ids. Ids and action are not checked further before the message is sent.
        if(trapIds == null || trapIds.length == 0 || trapIds.length > 5000)
        {
            return false;
        }

        TrapdChannel channel = AppServices.getTrapdGUI();
        if(channel == null)
        {
            return false;
        }

        try
        {
            channel.send(new TrapActionMessage(action, trapIds));
            return true;
        }
        catch(Exception ex)
        {
            Logger2.error(ex);
        }

        return false;
    }

    public static boolean doApplyTrapAction(int[] trapIds, String action)
    {
        // All or nothing: one bad id or an unknown action rejects the whole list.
        if(trapIds == null || trapIds.length == 0 || trapIds.length > 5000 || !isTrapAction(action))
        {
            return false;
        }

        synchronized(DbLocks.DB_LOCK)
        {
            Connection conn = null;
            PreparedStatement validateSt = null;
            PreparedStatement updateSt = null;
            try
            {
                conn = DatabaseManager.getConnection();
                // With autocommit off, validation and updates form one transaction, so any
                // exception below rolls back every change in the list.
                conn.setAutoCommit(false);

                validateSt = conn.prepareStatement("select trap_id_c from fm_trap where trap_id_c = ? and clearing_c = 'N'");

                // Example: ids {4, 4} fail on the second 4 because add returns false, and {0}
                // fails the positive check; either one aborts before any update.
                HashSet uniqueIds = new HashSet();
                for(int i = 0; i < trapIds.length; i++)
                {
                    if(trapIds[i] <= 0 || !uniqueIds.add(new Integer(trapIds[i])))
                    {
                        throw new Exception("Invalid trap id");
                    }

                    // Each id must name an existing row with clearing_c 'N', so acting on a trap
                    // that is already cleared fails with "Trap not found".
                    validateSt.setInt(1, trapIds[i]);
                    ResultSet rs = validateSt.executeQuery();
                    boolean found = rs.next();
                    rs.close();
                    if(!found)
                    {
                        throw new Exception("Trap not found: " + trapIds[i]);
                    }
                }

                // One timestamp is shared by the whole batch, so all rows get the same ack or
                // clear time.
                Timestamp ts = new Timestamp(System.currentTimeMillis());

                if(ACTION_ACK.equals(action) || ACTION_UNACK.equals(action))
                {
                    updateSt = conn.prepareStatement("update fm_trap set acked_c = ?, ack_time_c = ? where trap_id_c = ?");
                    for(int i = 0; i < trapIds.length; i++)
                    {
                        // ACK writes 'Y' with the timestamp; UNACK writes 'N' and sets ack_time_c
                        // to SQL NULL.
                        updateSt.setString(1, ACTION_ACK.equals(action) ? "Y" : "N");
                        if(ACTION_ACK.equals(action))
                        {
                            updateSt.setTimestamp(2, ts);
                        }
                        else
                        {
                            updateSt.setNull(2, java.sql.Types.TIMESTAMP);
                        }
                        updateSt.setInt(3, trapIds[i]);
                        updateSt.addBatch();
                    }
                }
                else if(ACTION_CLEAR.equals(action))
                {
                    updateSt = conn.prepareStatement("update fm_trap set clearing_c = 'Y', clear_time_c = ? where trap_id_c = ?");
                    for(int i = 0; i < trapIds.length; i++)
                    {
                        updateSt.setTimestamp(1, ts);
                        updateSt.setInt(2, trapIds[i]);
                        updateSt.addBatch();
                    }
                }
                else
                {
                    // The only action left is ACTION_DELETE, since isTrapAction has already
                    // limited action to the four constants.
                    updateSt = conn.prepareStatement("delete from fm_trap where trap_id_c = ?");
                    for(int i = 0; i < trapIds.length; i++)
                    {
                        updateSt.setInt(1, trapIds[i]);
                        updateSt.addBatch();
                    }
                }

                // A zero count for any entry aborts and rolls back the whole action; drivers that
                // report Statement.SUCCESS_NO_INFO (-2) pass this check.
                int[] updatedRows = updateSt.executeBatch();
                for(int i = 0; i < updatedRows.length; i++)
                {
                    if(updatedRows[i] == 0)
                    {
                        throw new Exception("Trap action did not update a row");
                    }
                }

                conn.commit();
                // Pending requests are cancelled only after commit, and only for ACK and CLEAR;
                // UNACK and DELETE leave them in place.
                if(ACTION_ACK.equals(action) || ACTION_CLEAR.equals(action))
                {
                    for(int i = 0; i < trapIds.length; i++)
                    {
                        PendingRequestRegistry.getInstance().cancelByTrap(trapIds[i]);
                    }
                }
                return true;
            }
            catch(Exception ex)
            {
                // An exception from cancelByTrap comes after commit, so the database changes
                // remain even though false is returned.
                DatabaseManager.rollabackConnection(conn);
                Logger2.error(ex);
            }
            finally
            {
                DatabaseManager.closeStatement(validateSt);
                DatabaseManager.closeStatement(updateSt);
                DatabaseManager.closeConnection(conn);
            }
        }

        return false;
    }
}
