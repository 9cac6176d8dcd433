/*
 * Writes per-severity breaks counts of threshold results into PM_THRESHOLD_RESULT on a connection
 * the caller supplies, and mirrors each successful write into ThresholdResultReader's cache so
 * later reads skip the database. Each method prepares one statement, closes only that statement
 * and leaves commit and the connection to the caller. SQL failures are rethrown as a new
 * SQLException whose message carries the original text.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class ThresholdResultWriter
{
    private ThresholdResultWriter()
    {
    }

    public static void removeResult(Connection conn, List list) throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        // An empty list deletes nothing and prepares no statement.
        int listSize = list.size();
        if (listSize <= 0)
        {
            return;
        }

        PreparedStatement ps = null;
        try
        {
            StringBuffer sql = new StringBuffer();
            sql.append("DELETE FROM PM_THRESHOLD_RESULT ");
            sql.append(" WHERE SCHEDULE_HOST_ID_C=? ");

            // Adds one OR clause per extra host, giving one placeholder per host. Example: three
            // hosts give WHERE SCHEDULE_HOST_ID_C=? OR SCHEDULE_HOST_ID_C=? OR
            // SCHEDULE_HOST_ID_C=?. With stopAfterFirst set, at most one clause is added, so at
            // most two placeholders exist.
            for (int i = 1; i < listSize; i++)
            {
                sql.append(" OR SCHEDULE_HOST_ID_C=? ");
                if (stopAfterFirst) {
                	break;
                }
            }

            ps = conn.prepareStatement(sql.toString());
            
            // Binds schedule host ids in list order to placeholders 1..n; each element must be a
            // MonitorHost. With stopAfterFirst set, binding stops after the second host, matching
            // the placeholders built above.
            for (int i = 0; i < listSize; i++)
            {
                MonitorHost host = (MonitorHost) list.get(i);
                ps.setLong(i + 1, host.getScheduleHostId());

                if (stopAfterFirst && i > 0) {
                	break;
                }
            }
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new SQLException("Remove pm_protocol_result table " + e);
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
    }

    public static void storeThresholdResultData(Connection conn, long scheduleHostId,
            int resultTypeId, boolean isClearAlarm, short[] breaksCount) throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;

    	PreparedStatement ps = null;

        try
        {
            ps = conn
                    .prepareStatement("INSERT INTO PM_THRESHOLD_RESULT (schedule_host_id_c, "
                            + "result_type_id_c, " + "is_clear_alarm_c, " + "severity_id_c, "
                            + "breaks_count_c ) VALUES(?,?,?,?,?)");

            // Inserts one row per index, pairing breaksCount[i] with ITrapConstants.SEVERITIES[i],
            // so the array must be in SEVERITIES order and no longer than it.
            for (int i = 0, n = breaksCount.length; i < n; i++)
            {
                bindInsertParams(ps, scheduleHostId, resultTypeId, isClearAlarm,
                        ITrapConstants.SEVERITIES[i], breaksCount[i]);
                ps.addBatch();
                if (stopAfterFirst) {
                	break;
                }
            }

            ps.executeBatch();

            // Reached only after the batch succeeds; the caller's array itself becomes the cached
            // value.
            ThresholdResultReader.updateCache(scheduleHostId, resultTypeId, isClearAlarm,
                    breaksCount);
        }
        catch (SQLException e)
        {
            throw new SQLException("Store pm_threshold_result data " + e.toString());
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
    }

    private static void bindInsertParams(PreparedStatement ps, long scheduleHostId,
            int resultTypeId, boolean isClearAlarm, short severityId, short breaksCount)
            throws SQLException
    {
        ps.setLong(1, scheduleHostId);
        ps.setInt(2, resultTypeId);
        SqlUtil.setBoolean(ps, 3, isClearAlarm);
        ps.setShort(4, severityId);
        ps.setShort(5, breaksCount);
    }


    public static void updateBreaksCountState(Connection conn, long scheduleHostId,
            int resultTypeId, boolean isClearAlarm, short[] breaksCount) throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        PreparedStatement ps = null;
        try
        {
            ps = conn
                    .prepareStatement("UPDATE PM_THRESHOLD_RESULT SET BREAKS_COUNT_C=?"
                            + " WHERE SCHEDULE_HOST_ID_C=?" + " AND RESULT_TYPE_ID_C=?"
                            + " AND IS_CLEAR_ALARM_C=?" + " AND SEVERITY_ID_C=?");
            // Updates existing rows only, one per severity index; a severity with no row is not
            // created.
            for (int i = 0, n = breaksCount.length; i < n; i++)
            {
                bindUpdateParams(ps, scheduleHostId, resultTypeId, isClearAlarm,
                        ITrapConstants.SEVERITIES[i], breaksCount[i]);
                ps.addBatch();
                if (stopAfterFirst) {
                	break;
                }
            }
            ps.executeBatch();
            ThresholdResultReader.updateCache(scheduleHostId, resultTypeId, isClearAlarm,
                    breaksCount);

        }
        catch (SQLException e)
        {
            throw new SQLException("Update pm_threshold_result to set breaks_count "
                    + e.toString());
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
    }

    private static void bindUpdateParams(PreparedStatement ps, long scheduleHostId, int resultTypeId,
            boolean isClearAlarm, short severityId, short breaksCount) throws SQLException
    {
        // Binding order follows the UPDATE text: the new count first, then the four WHERE values.
        ps.setShort(1, breaksCount);
        ps.setLong(2, scheduleHostId);
        ps.setInt(3, resultTypeId);
        SqlUtil.setBoolean(ps, 4, isClearAlarm);
        ps.setShort(5, severityId);
    }

    /*
     * Sets all breaks counts of the schedule host and result type to 0, for alarms and clear
     * alarms alike, and resets the cached counts.
     */
    public static void resetBreaksCountState(Connection conn, long scheduleHostId, int resultTypeId)
            throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = conn
                    .prepareStatement("UPDATE PM_THRESHOLD_RESULT SET BREAKS_COUNT_C=?"
                            + " WHERE SCHEDULE_HOST_ID_C=?" + " AND RESULT_TYPE_ID_C=?");

            bindResetParams(ps, scheduleHostId, resultTypeId);
            ps.executeUpdate();

            // The update above has no flag condition, so the cached arrays of both clear-alarm
            // flags are zeroed in place to match.
            ThresholdResultReader.resetCache(scheduleHostId, resultTypeId);

        }
        catch (SQLException e)
        {
            throw new SQLException("Update pm_threshold_result to set breaks_count "
                    + e.toString());
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }

    }

    /**
     * Binds 0 as the new count, then the host and result type of the WHERE clause.
     */
    private static void bindResetParams(PreparedStatement ps, long scheduleHostId, int resultTypeId)
            throws SQLException
    {
        ps.setShort(1, (short) 0);
        ps.setLong(2, scheduleHostId);
        ps.setInt(3, resultTypeId);
    }

    /**
     * The same reset narrowed to one clear-alarm flag, in both the table and the cache.
     */
    public static void resetBreaksCountState(Connection conn, long scheduleHostId, int resultTypeId,
            boolean isClearAlarm) throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = conn
                    .prepareStatement("UPDATE PM_THRESHOLD_RESULT SET BREAKS_COUNT_C=?"
                            + " WHERE SCHEDULE_HOST_ID_C=?" + " AND RESULT_TYPE_ID_C=?"
                            + " AND IS_CLEAR_ALARM_C=?");

            bindResetParamsWithAlarm(ps, scheduleHostId, resultTypeId, isClearAlarm);
            ps.executeUpdate();

            ThresholdResultReader.resetCache(scheduleHostId, resultTypeId, isClearAlarm);

        }
        catch (SQLException e)
        {
            throw new SQLException("Update pm_threshold_result to set breaks_count "
                    + e.toString());
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
    }

    private static void bindResetParamsWithAlarm(PreparedStatement ps, long scheduleHostId,
            int resultTypeId, boolean isClearAlarm) throws SQLException
    {
        ps.setShort(1, (short) 0);
        ps.setLong(2, scheduleHostId);
        ps.setInt(3, resultTypeId);
        SqlUtil.setBoolean(ps, 4, isClearAlarm);
    }
}
