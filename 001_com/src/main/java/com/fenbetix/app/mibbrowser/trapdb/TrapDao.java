/*
 * Stores received SNMP traps in fm_trap and their variable bindings in fm_varbind, and reads them
 * back. saveOneRecord inserts a trap row, takes its generated key and batch-inserts the bindings
 * under that key in one transaction. importDataToTrapTable selects traps by receive time, rebuilds
 * each one as a TrapPdu or V2Trap with bindings from loadVarBinds, and hands it to a TrapHandler.
 * The static flag, copied at the start of each load, can cut loading short.
 */
package com.fenbetix.app.mibbrowser.trapdb;

import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.BuildFlags;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.PDU;
import com.fenbetix.snmp.TimeTicks;
import com.fenbetix.snmp.TrapPdu;
import com.fenbetix.snmp.V2Trap;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.app.mibbrowser.SnmpSetDialog;
import com.fenbetix.app.mibbrowser.TrapTableModel;
import com.fenbetix.util.Logger2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class TrapDao {
    /**
     * Each load call reads this once. Any nonzero value makes importDataToTrapTable return at the
     * first trap row without handling it, and makes loadVarBinds return null after its first row.
     */
    public static int flag;

    /**
     * Rebuilds the bindings stored for one trap, turning each row's type code and string value
     * back into an SnmpValue with SnmpSetDialog.translate. It uses the caller's connection and
     * closes only its own statement, and any exception is logged and yields null.
     */
    private static VarBind[] loadVarBinds(Connection conn, int trap_id ) {

        int flag = TrapDao.flag ;
        Statement stmt = null;
        try {
            List<VarBind> list = new ArrayList<VarBind>();

            String sql = "select * from fm_varbind where trap_id_c = " + trap_id;
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            while( rs.next() ) {
                VarBind bind = new VarBind();
                bind.setName( rs.getString("varbind_name_c"));
                int type = rs.getInt("varbind_type_c");
                String strValue = rs.getString("varbind_value_c");
                SnmpValue va = SnmpSetDialog.translate(type,strValue);
                bind.setValue(va);
                list.add(bind);

                // With a nonzero flag the method gives up after the first row, so the trap gets
                // null bindings.
                if( flag != 0 ) {
                    return null;
                }
            }
            // When flag is 0, a trap with no stored bindings gets null rather than an empty array.
            // With a nonzero flag and no rows, an empty array is returned.
            if( flag == 0 ) {
                if( list.size() <= 0) {
                    return null;
                }
            }
            return (VarBind[])list.toArray(new VarBind[list.size()]);

        } catch (Exception e ) {
            e.printStackTrace();
            Logger2.error( e );
        }
        finally {
            Database.closeStatement( stmt );
        }
        return null;


    }

    /**
     * Removes the trap rows whose receive time, in the epoch milliseconds written by
     * saveOneRecord, is strictly earlier than time.
     */
    public static boolean deleteTrapsRecordBeforeTime( long time ) {

        return doDeleteTrapsRecordBeforeTime(time);
    }

    /**
     * Returns true whenever the delete runs without an exception, even if no row matched, while
     * errors are logged and give false. It opens and closes its own connection.
     */
    public static boolean doDeleteTrapsRecordBeforeTime( long time ) {
        Connection conn = null;
        Statement stmt = null;
        boolean result = false;
        try {

            conn = Database.getConnection();
            stmt = conn.createStatement();
            String sql = "delete from fm_trap where receivetime_c < " +time;

            stmt.executeUpdate(sql);
            result = true;

        } catch (Exception e) {
            Logger2.error( e );
        }
        finally {
            Database.closeStatement( stmt );
            Database.closeConnection(conn);
        }

        return result;

    }


    /**
     * Loads the traps received within the given time range into the trap table.
     */
    public static void importDataToTrapTable( TrapTableModel trapTableModel, TimeRange timeRange ) {

        BrowserTrapHandler handler = new BrowserTrapHandler( trapTableModel);
        long beginTime = timeRange.getFrom();
        long endTime = timeRange.getTo();

        importDataToTrapTable(handler,beginTime,endTime );

    }

    /**
     * Passes every stored trap received between beginTime and endTime to the handler.
     */
    public static void importDataToTrapTable(TrapHandler trapTableModel, long beginTime, long endTime ) {
        int flag = TrapDao.flag;
        Connection conn = null;
        Statement stmt = null;
        try {
            conn = Database.getConnection();

            stmt = conn.createStatement();
            // BETWEEN includes both bounds, so a trap received exactly at beginTime or endTime is
            // loaded.
            String sql = "select * from fm_trap where  receivetime_c between "+beginTime + " and " + endTime;
            ResultSet rs = stmt.executeQuery(sql);

            while ( rs.next() ) {
                // Each row has its own try, so with flag 0 a row that fails to parse or load is
                // logged and skipped while the remaining rows still load.
                try {
                    int trap_id = rs.getInt("trap_id_c");
                    int type = rs.getInt("trap_type_c");
                    long receive_time = rs.getLong("receivetime_c");
                    if(flag == 0 ) {
                        TrapPdu trapv1 = null;
                        V2Trap trapv2 = null;
                        // Type 1 rows were saved from TrapPdu objects, and any other type is
                        // rebuilt as a V2Trap.
                        if ( type == 1 ) {
                            // trap_oid_c holds the enterprise OID text as saved, not the
                            // translated name kept in enterprise_c, so it can be turned back into
                            // an Oid.
                            String oid = rs.getString("trap_oid_c");
                            trapv1 = new TrapPdu(new Oid(oid));
                            String generic = rs.getString("generic_c");
                            // generic_c is stored as text and parsed here, so a non-numeric value
                            // throws and the row is skipped.
                            int ig = Integer.parseInt(generic);
                            int specific = rs.getInt("specific_c");
                            VarBind[] binds = loadVarBinds(conn,trap_id);
                            trapv1.setGeneric(ig);
                            trapv1.setSpecific(specific);
                            String ip_addr = rs.getString("ip_addr_c");
                            trapv1.setIpAddress(ip_addr);
                            long timestamp = rs.getLong( "timestamp_c" );
                            trapv1.setTimestamp(timestamp);
                            trapv1.setVarBinds(binds);

                            // The stored receive time, not the agent timestamp, is passed as the
                            // arrival time.
                            trapTableModel.handleTrap(trapv1, receive_time);

                        } else {

                            String oid = rs.getString("trap_oid_c");
                            long timestamp = rs.getLong( "timestamp_c" );
                            int version = rs.getInt("version_c");
                            trapv2 = new V2Trap(timestamp, new Oid(oid));
                            VarBind[] binds = loadVarBinds(conn,trap_id);
                            trapv2.setVersion(version);
                            String ip_addr = rs.getString("ip_addr_c");
                            trapv2.setIpAddress(ip_addr);
                            trapv2.setVarBinds(binds);
                            trapTableModel.handleTrap(trapv2,receive_time);
                        }

                    } else {
                        // With a nonzero flag the method returns on the first row, and the finally
                        // block still closes the statement and connection.
                        return;
                    }
                } catch (Exception e ) {
                    Logger2.error(e);
                    if ( flag != 0 ) {
                        break;
                    }
                }

            }

        } catch (Exception e ) {
            Logger2.error( e );
        }
        finally {
            Database.closeStatement( stmt );
            Database.closeConnection(conn);
        }
    }


    /**
     * Opens a connection, saves through the two-argument overload and closes the connection in
     * finally. It returns false if no connection can be obtained.
     */
    public static boolean saveOneRecord( BuildFlags bpdu ) {
        boolean result = false;
        Connection conn = null;
        try {
            conn = Database.getConnection();
            result = saveOneRecord(conn, bpdu);
        } catch (Exception e) {
            Logger2.error( e );
        }
        finally {
            Database.closeConnection(conn);
        }
        return result;

    }
    /**
     * Saves one trap and its bindings in a single transaction on the caller's connection, which
     * stays open with auto-commit left off. A null trap returns false without touching the
     * connection, and any exception rolls back and returns false.
     */
    public static boolean saveOneRecord( Connection conn, BuildFlags bpdu ) {

        boolean result = false;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        if( bpdu != null) {
            try {
                conn.setAutoCommit(false);
                // These defaults hold for an object that is neither TrapPdu nor PDU, but its empty
                // version string then fails to parse and the save is rolled back.
                int type = 1;
                String version = "";
                String agent_addr ="";
                String generic = "";
                String specific = "";
                String enterprise= "";
                long trap_time = 0;
                long receive_time = 0;
                String varBindsNotificationString = "";
                int trapid = -1;
                int spe = 0;

                if(bpdu instanceof TrapPdu ) {
                    TrapPdu trap = (TrapPdu)bpdu;
                    type = 1;
                    version = "0";
                    trap_time = trap.getTimestamp();
                    enterprise = trap.getEnterprise().toString();
                    // enterprise_c gets the MIB name when translateOID finds one, and otherwise
                    // the dotted OID text.
                    String enterprisename = MibLoader.translateOID(enterprise,true);
                    if ( enterprisename != null ) {
                        enterprise = enterprisename;
                    }
                    String sp = ""+trap.getSpecific();
                    if ( sp.trim().length() > 0 ) {
                        spe = Integer.parseInt(sp);
                    }
                    generic = "" + trap.getGeneric();
                    // For a v1 trap the trap_oid_c column holds the enterprise OID, while for a
                    // PDU it holds snmpTrapOID.
                    varBindsNotificationString = "" + trap.getEnterprise();
                }
                else if(bpdu instanceof PDU) {
                    type = 2;
                    PDU pdu = (PDU)bpdu;
                    varBindsNotificationString = "" + pdu.getSnmpTrapOID();
                    trap_time = pdu.getSysUpTime();
                    enterprise = pdu.getSnmpTrapOID().toString();
                    String enterprisename = MibLoader.translateOID(enterprise,true);
                    if ( enterprisename != null ) {
                        enterprise = enterprisename;
                    }
                    int rv = pdu.getVersion();
                    // Only versions 1 and 3 are mapped. Any other value leaves version empty, so
                    // the parse below throws and the save rolls back.
                    if (rv == 1) {
                        version = "1";
                    }
                    if (rv == 3) {
                        version = "3";
                    }
                }
                agent_addr = TrapTableModel.getIpAddress(bpdu);
                // The receive time is the moment of saving in epoch milliseconds, which is what
                // importDataToTrapTable and deleteTrapsRecordBeforeTime compare against.
                receive_time = System.currentTimeMillis();
                String ins = "insert into fm_trap (trap_oid_c,ip_addr_c,generic_c,specific_c,version_c,enterprise_c,timestamp_c,receivetime_c,trap_type_c) values (?,?,?,?,?,?,?,?,?)";
                int versionValue = Integer.parseInt(version);
                PreparedStatement insStmt = conn.prepareStatement(ins, Statement.RETURN_GENERATED_KEYS);
                stmt = insStmt;
                insStmt.setString(1, varBindsNotificationString);
                insStmt.setString(2, agent_addr);
                insStmt.setString(3, generic);
                insStmt.setInt(4, spe);
                insStmt.setInt(5, versionValue);
                insStmt.setString(6, enterprise);
                insStmt.setLong(7, trap_time);
                insStmt.setLong(8, receive_time);
                insStmt.setInt(9, type);

                insStmt.executeUpdate();

                // The generated key ties the binding rows to this trap through trap_id_c.
                ResultSet rss = insStmt.getGeneratedKeys();

                if (rss.next() ) {
                    trapid= rss.getInt(1);
                }
                // Without a positive key no bindings are written, but the trap row is still
                // committed.
                if ( trapid >0 ) {
                    VarBind[] bs = bpdu.getVarBinds();
                    String value  = "";
                    if( bs.length >= 1) {
                        String insertsql = "insert into fm_varbind (varbind_name_c,varbind_type_c,varbind_value_c,trap_id_c) values (?,?,?,?)";
                        pstmt = conn.prepareStatement(insertsql);
                        // Each binding is stored as OID text, its numeric type code and a string
                        // value, which loadVarBinds later converts back with
                        // SnmpSetDialog.translate.
                        for(int i = 0; i < bs.length; i++ ) {
                            Oid oid = bs[i].getName();
                            SnmpValue value2 = bs[i].getValue();
                            int vtype = value2.getType();
                            // 67 is the TimeTicks type; store its raw numeric value
                            if ( 67 == vtype ) {
                                try{
                                    long timeticks = ((TimeTicks)value2).getValue();
                                    value = ""+timeticks;
                                } catch (Exception e ) {
                                    e.printStackTrace();
                                }
                            }else {
                                value = value2.toString();
                            }

                            pstmt.setString(1,oid.toString());
                            pstmt.setInt(2,vtype);
                            pstmt.setString(3,value);
                            pstmt.setInt(4,trapid);
                            pstmt.addBatch();
                        }
                        pstmt.executeBatch();

                    }
                }

                // Committing once makes the trap row and its bindings appear together, and a
                // failure before this point undoes both.
                conn.commit();
                result = true;
            }
            catch ( Exception e ) {
                result = false;
                Database.rollbackConnection(conn);
                Logger2.error( e );
            }
            finally {
                Database.closeStatement(stmt);
                Database.closeStatement(pstmt);
            }
        }
        return result ;
    }
}
