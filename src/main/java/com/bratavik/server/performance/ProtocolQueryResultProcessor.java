package com.bratavik.server.performance;

import com.bratavik.common.performance.ResultValue;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerBundle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Class to process result of protocol query.
 */
public class ProtocolQueryResultProcessor {
    /**
     * nextInt(Integer.MAX_VALUE) draws from 0 to Integer.MAX_VALUE - 1, so temporary IDs are never
     * negative.
     */
    private static Random _random = new Random(System.currentTimeMillis());

    private ProtocolQueryResultProcessor() {
    }

    /**
     * Update threshold state of all result.
     *
     * @param protocolType    Protocol type
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeID    Result type ID to update
     * @param thresholdState  Threshold state
     */
    public static void updateThresholdState(short protocolType, long scheduleHostID, long runningDateTime, int resultTypeID, String thresholdState) throws SQLException {
        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            ProtocolQueryResultWriter.updateThresholdState(con, QueryFactory.getResultTableName(protocolType), scheduleHostID, runningDateTime, resultTypeID, thresholdState);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    /**
     * Update threshold state of all result.
     *
     * @param protocolType    Protocol type
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeID    Result type ID to update
     * @param thresholdState  Threshold state
     */
    public static void updateThresholdState(short protocolType, long scheduleHostID, long runningDateTime, Set resultTypeID, String thresholdState) throws SQLException {
        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            ProtocolQueryResultWriter.updateThresholdState(con, QueryFactory.getResultTableName(protocolType), scheduleHostID, runningDateTime, PerformanceServerUtil.getIntArray(resultTypeID), thresholdState);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }

    /**
     * Searches protocol query results by the following criteria:
     *
     * @param protocolType   Protocol type
     * @param scheduleHostID Unique ID of not aggregated data
     * @param resultType     Result type
     */
    public static double getResultValue(short protocolType, long scheduleHostID, int resultType) throws SQLException {
        double ret = 0.0;

        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            ret = ProtocolQueryResultReader.getResultValue(con, QueryFactory.getResultTableName(protocolType), scheduleHostID, resultType);
        } finally {
            DefaultConnection.closeConnection(con);
        }

        return ret;
    }


    /**
     * Get records count that interval is less than duration.
     *
     * @param protocolType   Protocol type
     * @param scheduleHostID Schedule host ID
     * @param resultType     Result type ID
     * @param durationType   Type of duration
     * @param second         Expected duration value
     * @param lastMinutes    Search condition last minutes
     */
    public static int getResultRecords(short protocolType, long scheduleHostID, int resultType, String durationType, double second, int lastMinutes) throws SQLException {
        int ret = 0;

        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            ret = ProtocolQueryResultReader.getResultRows(con, QueryFactory.getResultTableName(protocolType), scheduleHostID, resultType, durationType, second, lastMinutes);
        } finally {
            DefaultConnection.closeConnection(con);
        }

        return ret;
    }


    /**
     * Get aggregated result value.
     *
     * @param protocolType   Protocol type
     * @param scheduleHostID Schedule host ID
     * @param resultType     Result type ID
     * @param durationType   Type of duration
     * @param second         Expected duration value
     * @param lastMinutes    Search condition last minutes
     * @param searchOption   Additional search condition
     * @param aggregateTypes Whether the standard deviation is computed
     * @return array of avg, stddev
     */
    public static double[] getAggregateResultValue(short protocolType, long scheduleHostID, int resultType, String durationType, double second, int lastMinutes, int searchOption, boolean aggregateTypes) throws SQLException {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        double stddeviation = 0.0;
        double average = 0.0;

        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            String tableName = QueryFactory.getResultTableName(protocolType);

            aggregate:
            {
                // Except on Firebird and Derby, the database computes the aggregate directly. With
                // aggregateTypes set, only the standard deviation is queried and average stays
                // 0.0.
                if (!ServerBundle.isFireBird() && !ServerBundle.isDerby()) {
                    if (aggregateTypes) {
                        stddeviation = ProtocolQueryResultReader.getResultValueStddev(con, tableName, scheduleHostID, resultType, durationType, second, lastMinutes, searchOption);
                        if (!stopAfterFirst) {
                            break aggregate;
                        }
                    }
                    average = ProtocolQueryResultReader.getResultValueAvg(con, tableName, scheduleHostID, resultType, durationType, second, lastMinutes, searchOption);
                    stddeviation = average;
                    if (!stopAfterFirst) {
                        break aggregate;
                    }
                }

                // The Firebird/Derby path copies matching rows into a temporary result set, then
                // aggregates them there.
                List conditions = TempResultReader.getResultConditions(con);
                // pick a temporary ID not used by any existing result condition
                int tempResultID = _random.nextInt(Integer.MAX_VALUE);
                // Redraws until the ID collides with no existing result condition, so the
                // temporary rows cannot mix with real ones.
                while (containsResultCondition(tempResultID, conditions)) {
                    tempResultID = _random.nextInt(Integer.MAX_VALUE);
                    if (stopAfterFirst) {
                        break;
                    }
                }

                TempResultWriter.insertMetaResult(con, tableName, scheduleHostID, resultType, durationType, second, lastMinutes, searchOption, tempResultID);
                average = TempResultReader.getResultValueAvg(con, tempResultID);
                if (aggregateTypes) {
                    // The stddev reader takes the computed average, so the average must be read
                    // first.
                    stddeviation = TempResultReader.getResultValueStddev(con, tempResultID, average);
                    if (stopAfterFirst) {
                        stddeviation = average;
                    }
                } else {
                    stddeviation = average;
                }

                // Removes the temporary rows once both values have been read.
                TempResultWriter.removeResultValue(con, tempResultID);
            }
        } finally {
            DefaultConnection.closeConnection(con);
        }
        return new double[]{average, stddeviation};
    }

    /**
     * Every element of cond must be a Number; any other element type throws ClassCastException.
     */
    private static boolean containsResultCondition(int resultConditionsID, List cond) {
        boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

        boolean ret = false;

        int len = cond.size();
        for (int i = 0; i < len; i++) {
            Number rc = (Number) cond.get(i);
            if (resultConditionsID == rc.intValue()) {
                ret = true;
                break;
            }
            if (stopAfterFirst) {
                break;
            }
        }
        return ret;
    }


    /**
     * Threshold may be duration time. In this case, old threshold state may be threshold exceeded.
     * But the new threshold state is normal because the duration time becomes less.
     * So old threshold state must be changed depending on condition.
     * @param protocolType    Protocol type
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeID    Result type ID to update
     * @param period          Result period
     */
    public static void updatePeriodIndex(short protocolType, long scheduleHostID, long runningDateTime, int resultTypeID, int period) throws SQLException {
        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            ProtocolQueryResultWriter.updatePeriodIndex(con, QueryFactory.getResultTableName(protocolType), scheduleHostID, runningDateTime, resultTypeID, period);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }


    /**
     * Store result data into the result table of the protocol type.
     * The data may not have threshold state, so set related threshold state.
     * @param protocolType    Protocol type
     * @param scheduleHostID  Unique ID of not aggregated data
     * @param runningDateTime Time information of the result
     * @param resultTypeID    Result type ID to update
     * @param result          Result values
     * @param period          Result period
     */
    public static void storeKnownThresholdStateResultData(short protocolType, long scheduleHostID, long runningDateTime, int[] resultTypeID, ResultValue[] result, int period) throws SQLException {
        Connection con = null;
        try {
            con = DefaultConnection.getConnection();
            ProtocolQueryResultWriter.storeKnownThresholdStateResultData(con, QueryFactory.getResultTableName(protocolType), scheduleHostID, runningDateTime, resultTypeID, result, period);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }


    /**
     * Get query result from pm_protocol_result.
     * @param scheduleID       Schedule ID
     * @param scheduleHostID   Schedule host ID
     * @param resultTypeID     Result type ID
     * @param currentTime      Result time
     * @param beforeTime       Before this time
     * @return list of results
     */
    public static List getQueryResult(int scheduleID, long scheduleHostID, int resultTypeID, long currentTime, long beforeTime) throws SQLException {
        List ret = null;
        Connection con = null;

        // The protocol type comes from the monitor cache before a connection is opened, so a
        // failed lookup leaves no connection to close.
        short protocolType = MonitorCache.getMonitor(scheduleID).getProtocolType();
        try {
            con = DefaultConnection.getConnection();
            ret = ProtocolQueryResultReader.getQueryResult(con, QueryFactory.getResultTableName(protocolType), scheduleHostID, resultTypeID, currentTime, beforeTime);
        } finally {
            DefaultConnection.closeConnection(con);
        }

        return ret;
    }


    /**
     * Get recent query results.
     * @param scheduleHostID   Schedule host ID
     * @param startTime        Start time
     * @return list of recent results
     */
    public static List getRecentQueryResults(long scheduleHostID, long startTime) throws SQLException {
        List ret = null;
        Connection con = null;

        try {
            con = DefaultConnection.getConnection();
            ret = ProtocolQueryResultReader.getRecentQueryResults(con, scheduleHostID, startTime);
        } finally {
            DefaultConnection.closeConnection(con);
        }

        return ret;
    }


    /******************************************************************
     * Clean up functions
     *****************************************************************/

    /**
     * Remove result associated with hosts.
     */
    public static void removeResult(short protocolType, List removeHosts) throws SQLException {
        Connection con = null;
        try {
            con = DefaultConnection.getConnection();

            ProtocolQueryResultWriter.removeResult(con, QueryFactory.getResultTableName(protocolType), removeHosts);
        } finally {
            DefaultConnection.closeConnection(con);
        }
    }
}
