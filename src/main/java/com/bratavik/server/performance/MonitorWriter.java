package com.bratavik.server.performance;

import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes of the monitor (schedule) rows of PM_SCHEDULE: suspension, expiry, group, and removal
 * of schedules with the rows that belong to them (hosts, protocol query, metrics with their
 * baselines, thresholds and timebuckets, dependencies, schedule timebuckets).
 */
public class MonitorWriter {
    /** Rows of a schedule, children first; ? is the schedule id. */
    private static final String[] DELETE_SCHEDULE = {
        "DELETE FROM PM_FIXED_THRESHOLD WHERE METRICS_TIMEBUCKET_ID_C IN (SELECT T.METRICS_TIMEBUCKET_ID_C "
            + "FROM PM_METRICS_TIMEBUCKET T, PM_METRICS M WHERE T.METRICS_ID_C = M.METRICS_ID_C AND M.SCHEDULE_ID_C = ?)",
        "DELETE FROM PM_METRICS_TIMEBUCKET WHERE METRICS_ID_C IN (SELECT METRICS_ID_C FROM PM_METRICS WHERE SCHEDULE_ID_C = ?)",
        "DELETE FROM PM_STATISTICAL_THRESHOLD WHERE METRICS_ID_C IN (SELECT METRICS_ID_C FROM PM_METRICS WHERE SCHEDULE_ID_C = ?)",
        "DELETE FROM PM_BASELINE WHERE METRICS_ID_C IN (SELECT METRICS_ID_C FROM PM_METRICS WHERE SCHEDULE_ID_C = ?)",
        "DELETE FROM PM_METRICS WHERE SCHEDULE_ID_C = ?",
        "DELETE FROM PM_SCHEDULE_HOST WHERE SCHEDULE_ID_C = ?",
        "DELETE FROM PM_PROTOCOL_QUERY WHERE SCHEDULE_ID_C = ?",
        "DELETE FROM PM_DEPENDENCY WHERE SCHEDULE_ID_C = ?",
        "DELETE FROM PM_SCHEDULE_TIMEBUCKET WHERE SCHEDULE_ID_C = ?",
        "DELETE FROM PM_SCHEDULE WHERE SCHEDULE_ID_C = ?"
    };

    private MonitorWriter() {
    }

    public static void setSuspended(Connection con, int scheduleId, boolean suspend, long resumeTime)
            throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("UPDATE PM_SCHEDULE SET IS_SUSPENDED_C=?, RESUME_TIME_C=? WHERE SCHEDULE_ID_C=?");
            SqlUtil.setBoolean(ps, 1, suspend);
            ps.setLong(2, resumeTime);
            ps.setInt(3, scheduleId);
            ps.executeUpdate();
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }

    public static void setExpiring(Connection con, int scheduleId, boolean expire) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("UPDATE PM_SCHEDULE SET IS_EXPIRED_C=? WHERE SCHEDULE_ID_C=?");
            SqlUtil.setBoolean(ps, 1, expire);
            ps.setInt(2, scheduleId);
            ps.executeUpdate();
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }

    public static void updateGroup(Connection con, long scheduleId, long groupId) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("UPDATE PM_SCHEDULE SET GROUP_ID_C=? WHERE SCHEDULE_ID_C=?");
            ps.setLong(1, groupId);
            ps.setLong(2, scheduleId);
            ps.executeUpdate();
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }

    /** Removes the schedule and its rows. */
    public static void deleteSchedule(Connection con, int scheduleId) throws SQLException {
        for (int i = 0; i < DELETE_SCHEDULE.length; i++) {
            PreparedStatement ps = null;
            try {
                ps = con.prepareStatement(DELETE_SCHEDULE[i]);
                ps.setInt(1, scheduleId);
                ps.executeUpdate();
            } finally {
                DefaultConnection.closeStatement(ps);
            }
        }
    }

    /** Removes the schedule of the name and its rows; nothing when there is none. */
    public static void deleteSchedule(Connection con, String scheduleName) throws SQLException {
        int scheduleId = MonitorReader.getScheduleId(con, scheduleName);
        if (scheduleId != -1)
            deleteSchedule(con, scheduleId);
    }

    /** Removes every schedule and its rows. */
    public static void deleteAllSchedule(Connection con) throws SQLException {
        java.util.List ids = MonitorReader.getScheduleIdList(con);
        for (int i = 0; i < ids.size(); i++)
            deleteSchedule(con, ((Number) ids.get(i)).intValue());
    }
}
