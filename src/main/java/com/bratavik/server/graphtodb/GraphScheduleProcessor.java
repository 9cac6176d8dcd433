package com.bratavik.server.graphtodb;

import com.bratavik.common.graph.GraphScheduleBean;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The topology graph's schedules in TOPO_GRAPH_SCHEDULE: row 1 is the ping schedule, row 2 the
 * port utilization schedule (period, timeout, retries, suspended).
 */
public class GraphScheduleProcessor {
    private static final Logger _logger = Logger.getLogger(GraphScheduleProcessor.class.getName());

    private static final String SELECT = "SELECT PERIOD_C, TIMEOUT_C, RETRIES_C, IS_SUSPENDED_C, START_DATE_TIME_C, "
            + "REPETITIONS_C FROM TOPO_GRAPH_SCHEDULE WHERE SCHEDULE_ID_C = ?";
    private static final String UPDATE = "UPDATE TOPO_GRAPH_SCHEDULE SET PERIOD_C = ?, TIMEOUT_C = ?, RETRIES_C = ?, "
            + "IS_SUSPENDED_C = ?, START_DATE_TIME_C = ?, REPETITIONS_C = ? WHERE SCHEDULE_ID_C = ?";
    private static final String INSERT = "INSERT INTO TOPO_GRAPH_SCHEDULE (PERIOD_C, TIMEOUT_C, RETRIES_C, "
            + "IS_SUSPENDED_C, START_DATE_TIME_C, REPETITIONS_C, SCHEDULE_ID_C) VALUES (?, ?, ?, ?, ?, ?, ?)";

    private GraphScheduleProcessor() {
    }

    /** The schedule of the id, or null when there is none or it cannot be read. */
    public static GraphScheduleBean getScheduleDataById(int scheduleId) {
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(SELECT);
            ps.setInt(1, scheduleId);
            rs = ps.executeQuery();
            if (!rs.next())
                return null;
            GraphScheduleBean bean = new GraphScheduleBean();
            bean.setPeriod(rs.getLong(1));
            bean.setTimeout(rs.getInt(2));
            bean.setRetries(rs.getInt(3));
            bean.setSuspended(rs.getInt(4) != 0);
            bean.setStartDateTime(rs.getLong(5));
            bean.setRepetitions(rs.getInt(6));
            return bean;
        } catch (SQLException e) {
            _logger.error("Read graph schedule " + scheduleId, e);
            return null;
        } finally {
            DefaultConnection.closeConnection(con, ps, rs);
        }
    }

    /** The period (ms) of the ping schedule, 0 when there is none. */
    public static long getInterval() {
        GraphScheduleBean bean = getScheduleDataById(GraphScheduleBean.SCHEDULE_ID_PING);
        return bean == null ? 0 : bean.getPeriod();
    }

    /** Stores the schedule in its row (by its schedule id), adding the row when missing. */
    public static boolean storeTargetInfo(GraphScheduleBean schedule) throws SQLException {
        Connection con = DefaultConnection.getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(UPDATE);
            setValues(ps, schedule);
            if (ps.executeUpdate() > 0)
                return true;
            ps.close();
            ps = con.prepareStatement(INSERT);
            setValues(ps, schedule);
            return ps.executeUpdate() > 0;
        } finally {
            DefaultConnection.closeConnection(con, ps);
        }
    }

    private static void setValues(PreparedStatement ps, GraphScheduleBean schedule) throws SQLException {
        ps.setLong(1, schedule.getPeriod());
        ps.setInt(2, schedule.getTimeout());
        ps.setInt(3, schedule.getRetries());
        ps.setInt(4, schedule.isSuspended() ? 1 : 0);
        ps.setLong(5, schedule.getStartDateTime());
        ps.setInt(6, schedule.getRepetitions());
        ps.setInt(7, schedule.getScheduleId());
    }
}
