package com.bratavik.server.performance;

import com.bratavik.common.performance.FlagedRemoteHost;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the remote hosts (the login data a protocol executor uses on a host) from the
 * pm_remote_host table: id, protocol, host name, user and the "key=value" parameter lines.
 */
public class RemoteHostProcessor {

    private static final String SELECT = "SELECT REMOTE_HOST_ID_C, PROTOCOL_ID_C, HOST_NAME_C, "
            + "USER_NAME_C, PARAMETERS_C FROM PM_REMOTE_HOST";

    private RemoteHostProcessor() {
    }

    /** The remote host of the id, or null when there is none. */
    public static RemoteHost getRemoteHostByHostId(long hostId) throws SQLException {
        List hosts = read(SELECT + " WHERE REMOTE_HOST_ID_C = ?", Long.valueOf(hostId));
        return hosts.isEmpty() ? null : (RemoteHost) hosts.get(0);
    }

    /** The remote hosts of a protocol. */
    public static List getRemoteHosts(int protocol) throws SQLException {
        return read(SELECT + " WHERE PROTOCOL_ID_C = ?", Long.valueOf(protocol));
    }

    /** Every remote host, as the web client's remote host list takes them. */
    public static List getAllFlagedRemoteHosts() throws SQLException {
        return read(SELECT, null);
    }

    /** The rows of the query; without a key (all hosts) as FlagedRemoteHost. */
    private static List read(String sql, Long key) throws SQLException {
        List hosts = new ArrayList();
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            if (key != null) {
                ps.setLong(1, key.longValue());
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                RemoteHost host = key == null ? new FlagedRemoteHost() : TargetFactory.getRemoteHost();
                host.setHostId(rs.getLong(1));
                host.setProtocol(rs.getInt(2));
                host.setHostName(rs.getString(3));
                host.setUser(rs.getString(4));
                String parameters = rs.getString(5);
                if (parameters != null && parameters.length() > 0) {
                    host.setParaFromText(parameters);
                }
                hosts.add(host);
            }
        } finally {
            DefaultConnection.closeConnection(con, ps, rs);
        }
        return hosts;
    }
}
