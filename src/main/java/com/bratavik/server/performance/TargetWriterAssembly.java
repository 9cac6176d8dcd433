package com.bratavik.server.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.util.TextProcessor;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stores a whole monitor in one transaction, in the tables its readers read: the schedule
 * (PM_SCHEDULE), its timebucket, protocol query (parameters and actions encoded as
 * ProtocolQueryReader decodes them), hosts, dependency, and each metrics with its baseline,
 * metrics timebuckets with their fixed thresholds, and statistical thresholds. A monitor without
 * an id (-1), its hosts and metrics get the next free ids, which are set on them.
 */
public class TargetWriterAssembly {
    private static final String KEY = "aBCde1235EaaaaNbbbbb";

    private TargetWriterAssembly() {
    }

    public static synchronized boolean storeTargetInfo(Monitor monitor) throws SQLException {
        Connection con = DefaultConnection.getConnection();
        try {
            con.setAutoCommit(false);
            if (monitor.getScheduleId() == -1)
                monitor.setScheduleId((int) SharedReader.getId(con, "SELECT MAX(SCHEDULE_ID_C) FROM PM_SCHEDULE") + 1);
            int id = monitor.getScheduleId();
            update(con, "INSERT INTO PM_SCHEDULE (SCHEDULE_ID_C, SCHEDULE_NAME_C, START_DATE_TIME_C, END_DATE_TIME_C, "
                    + "PERIOD_C, REPETITIONS_C, IS_SUSPENDED_C, PERIOD_UNIT_C, MULTIPLE_C, RESUME_TIME_C, GROUP_ID_C, "
                    + "IS_EXPIRED_C, TYPE_C) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
                    Integer.valueOf(id), monitor.getScheduleName(), Long.valueOf(monitor.getStartDateTime()),
                    Long.valueOf(monitor.getEndDateTime()), Long.valueOf(monitor.getPeriod()),
                    Integer.valueOf(monitor.getRepetitions()), SqlUtil.getString(monitor.isSuspended()),
                    Short.valueOf(monitor.getUnit()), Short.valueOf(monitor.getMultiple()),
                    Long.valueOf(monitor.getResumeTime()), Long.valueOf(monitor.getGroupId()),
                    SqlUtil.getString(monitor.isExpired()), Integer.valueOf(monitor.getMonitorType())});
            if (monitor.getTimebucketId() > 0)
                update(con, "INSERT INTO PM_SCHEDULE_TIMEBUCKET (SCHEDULE_ID_C, TIMEBUCKET_ID_C) VALUES (?,?)",
                        new Object[] {Integer.valueOf(id), Long.valueOf(monitor.getTimebucketId())});
            String actions = monitor.getActions();
            update(con, "INSERT INTO PM_PROTOCOL_QUERY (SCHEDULE_ID_C, TARGET_TYPE_C, PARAMETERS_C, PROTOCOL_TYPE_C, "
                    + "IS_SAVED_C, ACTIONS_C) VALUES (?,?,?,?,?,?)", new Object[] {Integer.valueOf(id),
                    monitor.getTargetTypeText(),
                    TextProcessor.encodeToBase64Format(monitor.getQueryParameters().toText(), KEY),
                    Short.valueOf(monitor.getProtocolType()), SqlUtil.getString(monitor.isSaved()),
                    actions == null ? null : TextProcessor.encodeToBase64Format(actions, KEY)});
            for (int i = 0; i < monitor.getScheduleHostListSize(); i++) {
                MonitorHost host = monitor.getScheduleHost(i);
                host.setScheduleHostId(SharedReader.getId(con, "SELECT MAX(SCHEDULE_HOST_ID_C) FROM PM_SCHEDULE_HOST") + 1);
                update(con, "INSERT INTO PM_SCHEDULE_HOST (SCHEDULE_HOST_ID_C, SCHEDULE_ID_C, IP_ADDRESS_C) VALUES (?,?,?)",
                        new Object[] {Long.valueOf(host.getScheduleHostId()), Integer.valueOf(id), host.getIpAddress()});
            }
            if (monitor.getDirectDependency() > 0)
                update(con, "INSERT INTO PM_DEPENDENCY (SCHEDULE_ID_C, DIRECT_DEPENDENCY_C, DEPENDENCY_CONDITION_C) "
                        + "VALUES (?,?,?)", new Object[] {Integer.valueOf(id), Integer.valueOf(monitor.getDirectDependency()),
                        SqlUtil.getString(monitor.isConditionOk())});
            for (int i = 0; i < monitor.getMetricsListSize(); i++)
                storeMetrics(con, id, monitor.getMetrics(i));
            con.commit();
            ProtocolQueryReader.updateCache(id, monitor.getProtocolType());
            return true;
        } catch (SQLException e) {
            con.rollback();
            throw e;
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    private static void storeMetrics(Connection con, int scheduleId, Baseline metrics) throws SQLException {
        metrics.setMetricsId(SharedReader.getId(con, "SELECT MAX(METRICS_ID_C) FROM PM_METRICS") + 1);
        Long metricsId = Long.valueOf(metrics.getMetricsId());
        update(con, "INSERT INTO PM_METRICS (METRICS_ID_C, SCHEDULE_ID_C, RESULT_TYPE_ID_C, FIXED_STATISTICAL_ID_C, "
                + "ARM_BREAKS_C, REARM_BREAKS_C, PARAMETERS_C, IS_THRESHOLD_ENABLED) VALUES (?,?,?,?,?,?,?,?)",
                new Object[] {metricsId, Integer.valueOf(scheduleId), Integer.valueOf(metrics.getResultTypeId()),
                Short.valueOf(metrics.getFixedStatisticalId()), Short.valueOf(metrics.getArmBreaks()),
                Short.valueOf(metrics.getRearmBreaks()),
                metrics.getParameters() == null ? null : metrics.getParameters().toText(),
                SqlUtil.getString(metrics.isThresholdEnabled())});
        if (metrics.getFixedStatisticalId() != 0)
            update(con, "INSERT INTO PM_BASELINE (METRICS_ID_C, ROLLING_PERIOD_C, BASELINE_CONDITION_ID_C, "
                    + "BASELINE_THRESHOLD_C, PERIOD_UNIT_C) VALUES (?,?,?,?,?)", new Object[] {metricsId,
                    Long.valueOf(metrics.getPeriod()), Short.valueOf(metrics.getBaselineConditionId()),
                    Double.valueOf(metrics.getBaselineThreshold()), Short.valueOf(metrics.getUnit())});
        MetricsTimebucketWriterAssembly.storeMetricsTimebucketDataList(con, metrics);
        if (metrics.getStatThresholdListSize() > 0)
            StatisticalThresholdWriter.storeThresholdDataList(con, metrics);
    }

    /** Runs the statement with the values bound in order (null as a null VARCHAR); the row count. */
    public static int update(Connection con, String sql, Object... values) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null)
                    ps.setNull(i + 1, java.sql.Types.VARCHAR);
                else
                    ps.setObject(i + 1, values[i]);
            }
            return ps.executeUpdate();
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }
}
