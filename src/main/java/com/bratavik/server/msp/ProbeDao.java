/*
 * Reads and writes probe rows in the msp_probe table through connections from DefaultConnection,
 * and builds Probe objects for the local and master probes from ServerConfig. Queries read columns
 * 1 to 6 by position as id, name, ip, port, time and last snapshot, and add inserts in that same
 * order. Each method opens its own connection and returns it to closeConnection in a finally
 * block. Most methods log SQL failures and return a fallback value (false, null, -1 or an empty
 * list); exist instead propagates SQLException.
 */
package com.bratavik.server.msp;

import com.bratavik.common.msp.Probe;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProbeDao {

    private static final Logger _logger = Logger.getLogger(ProbeDao.class.getName());

    /**
     * Eagerly created singleton with no per-instance state, so all getInstance callers share it.
     */
    private static final ProbeDao _instance = new ProbeDao();

    public static ProbeDao getInstance() {
        return _instance;
    }

    /**
     * Inserts the probe when no row has its id; for an existing probe, stamps lastSnapshot with
     * the current time and writes it back. Returns false only when exist throws, since add and
     * updateSnapshotTime log their own errors.
     */
    public boolean store(Probe probe) {
        try {
            if (!exist(probe)) {
                add(probe);
                if (!Result.loopFlag) {
                    return true;
                }
            }
            probe.setLastSnapshot(System.currentTimeMillis());
            updateSnapshotTime(probe);
        }
        catch (Exception ex) {
            _logger.error("", ex);
            return false;
        }
        return true;
    }

    /**
     * Writes getLastSnapshot to last_snapshot_c for the matching id; a missing row updates nothing
     * and errors are only logged.
     */
    public void updateSnapshotTime(Probe probe) {
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn
                    .prepareStatement("UPDATE msp_probe SET last_snapshot_c=? WHERE probe_id_c=?");
            pstmt.setLong(1, probe.getLastSnapshot());
            pstmt.setLong(2, probe.getId());
            pstmt.executeUpdate();
        }
        catch (Exception e) {
            _logger.error("insert", e);
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "in update method");
        }

    }

    /**
     * True when at least one row has the probe's id; unlike the other queries it throws
     * SQLException, which store catches.
     */
    public boolean exist(Probe probe) throws SQLException {
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement("SELECT * FROM msp_probe WHERE probe_id_c=?");
            pstmt.setLong(1, probe.getId());
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return true;
            }
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "in update method");
        }
        return false;
    }

    public void add(Probe probe) {
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        try {
            // Positional insert, so the table must have exactly these six columns in this order;
            // getTime fills both the fifth column and the sixth, which is read back as the last
            // snapshot.
            pstmt = conn.prepareStatement("INSERT INTO msp_probe VALUES(?,?,?,?,?,?)");
            pstmt.setLong(1, probe.getId());
            pstmt.setString(2, probe.getName());
            pstmt.setString(3, probe.getIp());
            pstmt.setString(4, probe.getPort());
            pstmt.setLong(5, probe.getTime());
            pstmt.setLong(6, probe.getTime());
            pstmt.executeUpdate();
        }
        catch (Exception e) {
            _logger.error("insert", e);
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "insert into msp_probe");
        }

    }

    /**
     * True when the DELETE ran without error, even if no row matched.
     */
    public boolean remove(long probeID) {
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        boolean res = false;
        try {
            pstmt = conn.prepareStatement("DELETE FROM msp_probe " + "WHERE probe_id_c=?");
            pstmt.setLong(1, probeID);
            pstmt.executeUpdate();
            res = true;
        }
        catch (Exception e) {
            _logger.error("remove probe:" + e);
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "in remove probe.");
        }
        return res;
    }

    /**
     * Builds Probe objects from the rows; on an error, the probes read so far are returned and the
     * error is logged.
     */
    public List getAllProbes() {
        boolean b = Result.loopFlag;
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        List probes = new ArrayList();
        try {
            pstmt = conn.prepareStatement("SELECT * FROM msp_probe");
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                long id = rs.getLong(1);
                String name = rs.getString(2);
                String ip = rs.getString(3);
                String port = rs.getString(4);
                long time = rs.getLong(5);
                Probe probe = new Probe(id, name);
                probe.setIp(ip);
                probe.setPort(port);
                probe.setTime(time);
                probe.setLastSnapshot(rs.getLong(6));
                probes.add(probe);
                if (b) {
                    break;
                }
            }
        }
        catch (Exception e) {
            _logger.error("insert", e);
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "in update method");
        }
        return probes;
    }

    /**
     * Returns the largest id, -1 on a query error and 0 if no row comes back; on an empty table
     * MAX yields SQL NULL, which getLong reads as 0.
     */
    private long getMaxProbeId() {
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement("SELECT MAX(probe_id_c) FROM msp_probe");
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return rs.getLong(1);
            }
        }
        catch (Exception ex) {
            _logger.error("insert", ex);
            return -1;
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "in update method");
        }
        return 0;
    }

    /**
     * New ids step 100000 above the current maximum: a maximum of 200000 gives 300000, and an
     * empty table gives 100000. -1 signals a failed lookup.
     */
    public long generateID() {
        long aMaxId = getMaxProbeId();
        if (aMaxId != -1) {
            return aMaxId + 100000;
        }
        return -1;
    }

    /**
     * Built from configuration alone, never from the table, and no ip is set.
     */
    public Probe getLocalProbe() {
        long probeID = ServerConfig.getProbeID();
        String name = ServerConfig.getCustomerName();
        Probe probe = new Probe(probeID, name);
        probe.setPort(ServerConfig.getLocalServicePort());
        return probe;
    }

    /**
     * The master always gets id -1, the id ProbeCallConsumer uses to pick master-bound calls; the
     * port defaults to 9505.
     */
    public Probe getMasterProbe() {
        String ip = ServerConfig.getProperty("msp.masterHost");
        String port = ServerConfig.getProperty("msp.masterPort", "9505");
        Probe probe = new Probe(-1, "Master");
        probe.setIp(ip);
        probe.setPort(port);
        return probe;
    }

    /**
     * Ids below 100000 return Probe.LOCAL_PROBE without touching the database; larger ids are
     * mapped through Probe.getProbeID before the lookup. Null means no matching row or a SQL
     * error.
     */
    public Probe getProbe(int probeID) {
        if (probeID < 100000) {
            return Probe.LOCAL_PROBE;
        }
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement("SELECT * FROM msp_probe WHERE probe_id_c=?");
            pstmt.setLong(1, Probe.getProbeID(probeID));
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                long id = rs.getLong(1);
                String name = rs.getString(2);
                String ip = rs.getString(3);
                String port = rs.getString(4);
                long time = rs.getLong(5);
                Probe probe = new Probe(id, name);
                probe.setIp(ip);
                probe.setPort(port);
                probe.setTime(time);
                probe.setLastSnapshot(rs.getLong(6));
                return probe;
            }
            return null;
        }
        catch (SQLException ex) {
            _logger.error("", ex);
            return null;
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "in update method");
        }
    }

    /**
     * Returns the first row with a matching name, or null; the Probe takes the name passed in
     * rather than the stored column.
     */
    public Probe getProbeByName(String name) {
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement("SELECT * FROM msp_probe WHERE probe_name_c=?");
            pstmt.setString(1, name);
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                long id = rs.getLong(1);
                String ip = rs.getString(3);
                String port = rs.getString(4);
                long time = rs.getLong(5);
                Probe probe = new Probe(id, name);
                probe.setIp(ip);
                probe.setPort(port);
                probe.setTime(time);
                probe.setLastSnapshot(rs.getLong(6));
                return probe;
            }
            return null;
        }
        catch (SQLException ex) {
            _logger.error("", ex);
            return null;
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt, null, "in update method");
        }
    }

    /**
     * Returns the row count, or -1 when the count query fails.
     */
    public int getProbesCount() {
        Connection conn = DefaultConnection.getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement("SELECT count(*) FROM msp_probe");
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }
            return -1;
        }
        catch (Exception ex) {
            _logger.error("", ex);
        }
        finally {
            DefaultConnection.closeConnection(conn, pstmt);
        }
        return -1;
    }

}
