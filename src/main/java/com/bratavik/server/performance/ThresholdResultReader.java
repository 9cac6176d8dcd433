/*
 * Reads per-severity breaks counts of threshold results from PM_THRESHOLD_RESULT and keeps them in
 * a static cache keyed by schedule host, result type and clear-alarm flag. getBreaksCount fills
 * the cache lazily from the database, while ThresholdResultWriter keeps it current through
 * updateCache and resetCache after each write and removeCacheKey drops entries. The alarm queries
 * look for rows holding -2 with the clear-alarm flag false; those taking a Connection run on the
 * caller's connection and close only their statement.
 */
package com.bratavik.server.performance;

import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ThresholdResultReader
{
    private ThresholdResultReader()
    {
    }

    /**
     * Hashtable synchronizes each call; the stored arrays are shared rather than copied, so
     * changes made through resetCache, or by whoever passed an array in, reach every caller
     * holding it.
     */
    private static Hashtable _tableCache = new Hashtable();

    /**
     * Stores the caller's array itself under the key, replacing any earlier entry.
     */
    public static void updateCache(long scheduleHostId, int resultTypeId, boolean isClearAlarm,
            short[] breaksCount)
    {
        Key key = new Key(scheduleHostId, resultTypeId, isClearAlarm);
        _tableCache.put(key, breaksCount);
    }

    /**
     * Resets both the alarm and the clear-alarm entries of the host and result type.
     */
    public static void resetCache(long scheduleHostId, int resultTypeId)
    {
        resetCache(scheduleHostId, resultTypeId, false);
        resetCache(scheduleHostId, resultTypeId, true);
    }

    public static void resetCache(long scheduleHostId, int resultTypeId, boolean isClearAlarm)
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        Key key = new Key(scheduleHostId, resultTypeId, isClearAlarm);

        // Zeroes the cached array in place rather than dropping it, so holders of the array see
        // the zeros and the next getBreaksCount returns it without a query; a missing key is
        // ignored. With stopAfterFirst set, only the first count is zeroed.
        short[] breaksCount = (short[]) _tableCache.get(key);
        if (breaksCount != null)
        {
            for (int i = 0; i < breaksCount.length; i++)
            {
                breaksCount[i] = 0;
                if (stopAfterFirst) {
                	break;
                }
            }
        }
    }

    /**
     * Drops both flag variants, so the next read of either goes to the database.
     */
    public static void removeCacheKey(long scheduleHostId, int resultTypeId)
    {
        removeCacheKey(scheduleHostId, resultTypeId, false);
        removeCacheKey(scheduleHostId, resultTypeId, true);
    }

    public static void removeCacheKey(long scheduleHostId, int resultTypeId, boolean isClearAlarm)
    {
        Key key = new Key(scheduleHostId, resultTypeId, isClearAlarm);
        _tableCache.remove(key);
    }

    public static short[] getBreaksCount(long scheduleHostId, int resultTypeId, boolean isClearAlarm)
            throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        /*
         *  1. 查看Hashtable是否存在
         * Breaks状态的缓存,是否为 new Key(scheduleHostId,resultTypeId,isClearAlarm)的实例
         * 
         *  2. 如果不存在这个数组
         * 再次执行数据库查询将breaks状态的数组放入_tableCache的hastable中。
         */
        Key key = new Key(scheduleHostId, resultTypeId, isClearAlarm);
        // A cache hit returns the stored array itself, so a caller that changes it changes the
        // cache.
        short[] value = (short[]) _tableCache.get(key);
        if (value != null)
        {  
            return value;
        }

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        List list = new ArrayList();
        try
        {
            conn = DefaultConnection.getConnection();
            // Rows come back ordered by severity id, so array index follows severity order; with
            // stopAfterFirst set only the first row is kept.
            ps = conn
                    .prepareStatement("SELECT BREAKS_COUNT_C FROM PM_THRESHOLD_RESULT"
                            + " WHERE SCHEDULE_HOST_ID_C=?" + " AND RESULT_TYPE_ID_C=?"
                            + " AND IS_CLEAR_ALARM_C=?" + " ORDER BY SEVERITY_ID_C");

            ps.setLong(1, scheduleHostId);
            ps.setInt(2, resultTypeId);
            SqlUtil.setBoolean(ps, 3, isClearAlarm);

            rs = ps.executeQuery();
            while (rs.next())
            {
                list.add(new Short(rs.getShort(1)));
                if (stopAfterFirst) {
                	break;
                }
            }

        }
        finally
        {
            DefaultConnection.closeConnection(conn, ps);
        }

        // Whatever getShortArray builds is cached, so later calls skip the query until the key is
        // removed or replaced.
        value = PerformanceServerUtil.getShortArray(list);
        _tableCache.put(key, value);
        return value;
    }

    /*
     * Returns true if no breaks counts are stored for the given schedule host, result type and
     * clear alarm flag.
     */
    public static boolean isEmptyBreaks(long scheduleHostId, int resultTypeId, boolean isClearAlarm)
            throws SQLException
    {
        short[] resultArray = getBreaksCount(scheduleHostId, resultTypeId, isClearAlarm);

        if (resultArray == null || resultArray.length <= 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isHostMetricsAlarm(long scheduleHostId, int resultTypeId)
            throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        // Only the alarm counts (clear-alarm false) are examined; a missing or empty array means
        // no alarm. With stopAfterFirst set, only the first severity is checked.
        short[] resultArray = getBreaksCount(scheduleHostId, resultTypeId, false);

        if (resultArray == null || resultArray.length == 0)
        {
            return false;
        }
        else
        {
            for (int i = 0; i < resultArray.length; i++)
            {
                // a breaks count of -2 marks a raised alarm
                if (resultArray[i] == -2)
                {
                    return true;
                }
                if (stopAfterFirst) {
                	break;
                }
            }

            return false;
        }
    }

    /**
     * Checks all result types of the host at once and bypasses the cache: true when at least one
     * alarm row holds -2.
     */
    public static boolean isHostAlarm(Connection conn, long scheduleHostId) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean isAlarm = false;

        try
        {
            ps = conn
                    .prepareStatement(" SELECT COUNT(*) FROM PM_THRESHOLD_RESULT"
                            + " WHERE SCHEDULE_HOST_ID_C=?" + " AND IS_CLEAR_ALARM_C=?"
                            + " AND BREAKS_COUNT_C=?");

            ps.setLong(1, scheduleHostId);
            SqlUtil.setBoolean(ps, 2, false);
            ps.setShort(3, (short) -2);

            rs = ps.executeQuery();
            if (rs.next())
            {
                if (rs.getInt(1) > 0)
                {
                    isAlarm = true;
                }
            }
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
        return isAlarm;
    }

    /**
     * The same test as isHostAlarm widened to every host of the schedule through a subquery on
     * PM_SCHEDULE_HOST.
     */
    public static boolean isScheduleAlarm(Connection conn, int scheduleId) throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean isAlarm = false;

        try
        {
            ps = conn
                    .prepareStatement(" SELECT COUNT(*) FROM PM_THRESHOLD_RESULT T"
                            + " WHERE T.IS_CLEAR_ALARM_C=?"
                            + " AND T.BREAKS_COUNT_C=?"
                            + " AND T.SCHEDULE_HOST_ID_C IN (SELECT S.SCHEDULE_HOST_ID_C FROM PM_SCHEDULE_HOST S WHERE S.SCHEDULE_ID_C=?)");

            SqlUtil.setBoolean(ps, 1, false);
            ps.setShort(2, (short) -2);
            ps.setInt(3, scheduleId);

            rs = ps.executeQuery();
            if (rs.next())
            {
                if (rs.getInt(1) > 0)
                {
                    isAlarm = true;
                }
            }
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
        return isAlarm;
    }

    /**
     * Lists result types of the host having an alarm row holding -2; a type appears once per
     * matching severity row, so it can repeat.
     */
    public static int[] getAlarmResultTypes(Connection conn, long scheduleHostId)
            throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = new ArrayList();

        try
        {
            ps = conn
                    .prepareStatement(" SELECT RESULT_TYPE_ID_C FROM PM_THRESHOLD_RESULT"
                            + " WHERE SCHEDULE_HOST_ID_C=?" + " AND IS_CLEAR_ALARM_C=?"
                            + " AND BREAKS_COUNT_C=?");

            ps.setLong(1, scheduleHostId);
            SqlUtil.setBoolean(ps, 2, false);
            ps.setShort(3, (short) -2);

            rs = ps.executeQuery();
            while (rs.next())
            {
                list.add(Integer.valueOf(rs.getInt(1)));
            }
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
        return PerformanceServerUtil.getIntArray(list);
    }

    /**
     * Value key for the cache: equal when all three fields match, so a freshly built Key finds an
     * entry stored under another instance.
     */
    static class Key
    {
        private long _scheduleHostId;

        private int _resultTypeId;

        private boolean _isClearAlarm;

        Key(long scheduleHostId, int resultTypeId, boolean isClearAlarm)
        {
            _scheduleHostId = scheduleHostId;
            _resultTypeId = resultTypeId;
            _isClearAlarm = isClearAlarm;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof Key))
            {
                return false;
            }
            Key other = (Key) obj;
            return _scheduleHostId == other._scheduleHostId
                    && _resultTypeId == other._resultTypeId
                    && _isClearAlarm == other._isClearAlarm;
        }

        @Override
        public int hashCode()
        {
            // Folds the long into an int, then mixes in the other fields with 31. Example: host 5,
            // type 3, clear-alarm true gives 5, then 31*5+3 = 158, then 31*158+1 = 4899.
            int result = (int) (_scheduleHostId ^ (_scheduleHostId >>> 32));
            result = 31 * result + _resultTypeId;
            result = 31 * result + (_isClearAlarm ? 1 : 0);
            return result;
        }
    }

}
