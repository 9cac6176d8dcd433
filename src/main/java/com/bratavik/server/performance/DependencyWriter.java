package com.bratavik.server.performance;

import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes of PM_DEPENDENCY, the monitor a monitor depends on.
 */
public class DependencyWriter {
    private DependencyWriter() {
    }

    /** Drops the dependency the other monitors have on the schedule, so they run on their own. */
    public static void resetDependency(Connection con, int scheduleId) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("DELETE FROM PM_DEPENDENCY WHERE DIRECT_DEPENDENCY_C=?");
            ps.setInt(1, scheduleId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new SQLException("Reset pm_dependency " + e.toString());
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }
}
