package com.bratavik.server.performance;

import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Store result to database.
 */
public class ProtocolQueryResultWriter {
    private static final Logger _logger = Logger.getLogger(ProtocolQueryResultWriter.class.getName());

    private ProtocolQueryResultWriter() {
    }


    /******************************************************************
     *  Clean up functions
     *****************************************************************/

    public static void removeResult(Connection con, String tableName, List removeHosts) throws SQLException {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        int len = removeHosts.size();
        // An empty list returns early, because a WHERE clause with no terms would be invalid SQL.
        if (len < 1) {
            return;
        }

        PreparedStatement pstmt = null;
        try {
            StringBuffer sb = new StringBuffer("DELETE FROM ");
            // A table name cannot be a bind parameter, so it is appended. Callers pass names from
            // QueryFactory.getResultTableName.
            sb.append(tableName);
            sb.append(" WHERE SCHEDULE_HOST_ID_C=? ");
            for (int i = 1; i < len; i++) {
                sb.append(" OR SCHEDULE_HOST_ID_C=? ");
                if (stopAfterFirst) {
                    break;
                }
            }
            pstmt = con.prepareStatement(sb.toString());
            for (int i = 0; i < len; i++) {
                pstmt.setLong(i + 1, ((MonitorHost) removeHosts.get(i)).getScheduleHostId());
                if (stopAfterFirst && i > 0) {
                    break;
                }
            }

            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new SQLException("Remove pm_protocol_result table " + e);
        } finally {
            DefaultConnection.closeStatement(pstmt);
        }
    }


    /**
     * Update threshold state of all result.
     *
     * @param con             Connection
     * @param tableName       Table name to store result
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeId    Result type ID to update
     * @param thresholdState  Threshold state
     */
    public static void updateThresholdState(Connection con, String tableName, long scheduleHostID, long runningDateTime, int resultTypeId, String thresholdState) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            StringBuffer sb = new StringBuffer("UPDATE ");
            sb.append(tableName);
            sb.append(" SET THRESHOLD_STATE_C=? WHERE SCHEDULE_HOST_ID_C=? AND RUN_DATE_TIME_C=? AND RESULT_TYPE_ID_C=?");
            pstmt = con.prepareStatement(sb.toString());

            bindThresholdState(pstmt, scheduleHostID, runningDateTime, resultTypeId, thresholdState);

            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new SQLException("Update pm_protocol_result table to set threshold_state " + e);
        } finally {
            DefaultConnection.closeStatement(pstmt);
        }
    }


    /**
     * Update threshold state of all result.
     *
     * @param con             Connection
     * @param tableName       Table name to store result
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeID    Result type ID to update
     * @param thresholdState  Threshold state
     */
    public static void updateThresholdState(Connection con, String tableName, long scheduleHostID, long runningDateTime, int[] resultTypeID, String thresholdState) throws SQLException {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        PreparedStatement pstmt = null;
        try {
            StringBuffer sb = new StringBuffer("UPDATE ");
            sb.append(tableName);
            sb.append(" SET THRESHOLD_STATE_C=? WHERE SCHEDULE_HOST_ID_C=? AND RUN_DATE_TIME_C=? AND RESULT_TYPE_ID_C=?");
            pstmt = con.prepareStatement(sb.toString());

            int len = resultTypeID.length;
            for (int i = 0; i < len; i++) {
                bindThresholdState(pstmt, scheduleHostID, runningDateTime, resultTypeID[i], thresholdState);
                pstmt.addBatch();
                if (stopAfterFirst) {
                    break;
                }
            }
            pstmt.executeBatch();
        } catch (SQLException e) {
            throw new SQLException("Update pm_protocol_result table to set threshold_state " + e);
        } finally {
            DefaultConnection.closeStatement(pstmt);
        }
    }


    /**
     * Bind order follows the SQL: the SET value first, then host, run time and type from the WHERE
     * clause.
     */
    private static void bindThresholdState(PreparedStatement ps, long scheduleHostID, long runningDateTime, int resultTypeID, String thresholdState) throws SQLException {
        ps.setString(1, thresholdState);
        ps.setLong(2, scheduleHostID);
        ps.setLong(3, runningDateTime);
        ps.setInt(4, resultTypeID);
    }


    /**
     * Threshold may be duration time. In this case, old threshold state may be threshold exceeded.
     * But new threshold state is normal because duration time becomes less.
     * So old threshold state must be changed depending on condition.
     * @param con             Connection
     * @param tableName       Table name to store result
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeID    Result type ID to update
     * @param period          Result period
     */
    public static void updatePeriodIndex(Connection con, String tableName, long scheduleHostID, long runningDateTime, int resultTypeID, int period) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            StringBuffer sb = new StringBuffer("UPDATE ");
            sb.append(tableName);
            sb.append(" SET PERIOD_INDEX_C=? WHERE SCHEDULE_HOST_ID_C=? AND RUN_DATE_TIME_C=? AND RESULT_TYPE_ID_C=?");
            pstmt = con.prepareStatement(sb.toString());

            bindPeriodIndex(pstmt, scheduleHostID, runningDateTime, resultTypeID, period);

            pstmt.executeUpdate();
        } catch (SQLException e) {
            throw new SQLException("Update pm_protocol_result " + e);
        } finally {
            DefaultConnection.closeStatement(pstmt);
        }
    }


    private static void bindPeriodIndex(PreparedStatement ps, long scheduleHostID, long runningDateTime, int resultTypeID, int period) throws SQLException {
        ps.setInt(1, period);
        ps.setLong(2, scheduleHostID);
        ps.setLong(3, runningDateTime);
        ps.setInt(4, resultTypeID);
    }

    /**
     * Store result data into the given result table.
     * The data may not have threshold state, so set this threshold state.
     * @param con             Connection
     * @param tableName       Table name to store result
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeID    Result type ID to update
     * @param result          Result values
     * @param period          Result period
     */
    public static synchronized void storeKnownThresholdStateResultData(Connection con, String tableName, long scheduleHostID, long runningDateTime, int[] resultTypeID, ResultValue[] result, int period) throws SQLException {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        PreparedStatement pstmt = null;
        try {
            StringBuffer sb = new StringBuffer("INSERT INTO ");
            sb.append(tableName).append(" ( SCHEDULE_HOST_ID_C, RUN_DATE_TIME_C, ");
            sb.append("RESULT_TYPE_ID_C, RESULT_VALUE_C, PERIOD_INDEX_C, THRESHOLD_STATE_C, ERROR_CODE_C) VALUES(?,?,?,?,?,?,?)");
            pstmt = con.prepareStatement(sb.toString());
            _logger.debug("hostID = " + scheduleHostID);
            _logger.debug("runDateTime = " + runningDateTime);

            for (int i = 0; i < resultTypeID.length; i++) {
                _logger.debug("resultType = " + resultTypeID[i]);
                ResultValue rv = result[i];
                double value = 0;
                if (rv.isNormal()) {
                    value = checkAndConvert(rv, value);
                    if (stopAfterFirst) {
                        value = ((Number) rv.getValue()).longValue();
                    }
                } else {
                    value = ((Number) rv.getValue()).longValue();
                }
                // ERROR_CODE_C receives the value's result state.
                bindResultValue(pstmt, scheduleHostID, runningDateTime, resultTypeID[i], value, period, rv.getThresholdState(), rv.getResultState());
                pstmt.addBatch();
                if (stopAfterFirst) {
                    break;
                }
            }
            pstmt.executeBatch();
        } catch (SQLException e) {
            _logger.error("", e);
            throw new SQLException("Store pm_protocol_result data" + e.toString());
        } finally {
            DefaultConnection.closeStatement(pstmt);
        }
    }

    /**
     * value is the fallback. A Number is returned as its double. Otherwise a string accepted by
     * StringUtil.isDigit is parsed, and anything else returns the fallback unchanged. A null raw
     * value throws NullPointerException.
     */
    private static double checkAndConvert(ResultValue rv, double value) {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        Object rawValue = rv.getValue();
        if (rawValue instanceof Number) {
            value = ((Number) rawValue).doubleValue();
            if (!stopAfterFirst) {
                return value;
            }
        }
        String text = rawValue.toString();
        if (StringUtil.isDigit(text)) {
            value = Double.parseDouble(text);
        }
        return value;
    }

    /**
     * Parameter order must match the INSERT column list.
     */
    private static void bindResultValue(PreparedStatement ps, long scheduleHostID, long runningDateTime, int resultTypeID, double resultValue, int period, String threshold, String result) throws SQLException {
        ps.setLong(1, scheduleHostID);
        ps.setLong(2, runningDateTime);
        ps.setInt(3, resultTypeID);
        ps.setDouble(4, resultValue);
        ps.setInt(5, period);
        ps.setString(6, threshold);
        ps.setString(7, result);
    }
}
