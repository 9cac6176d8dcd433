package com.bratavik.server.performance;

import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The hosts of the monitors (PM_SCHEDULE_HOST).
 */
public class MonitorHostProcessor {
    private MonitorHostProcessor() {
    }

    /** The address of the schedule host, or null when there is none. */
    public static String getIpAddress(long scheduleHostId) throws SQLException {
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("SELECT IP_ADDRESS_C FROM PM_SCHEDULE_HOST WHERE SCHEDULE_HOST_ID_C=?");
            ps.setLong(1, scheduleHostId);
            rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } finally {
            DefaultConnection.closeConnection(con, ps, rs);
        }
    }
}
