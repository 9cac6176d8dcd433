/*
 * Deletes and inserts the time ranges of a timebucket in PM_TIMEBUCKET_ITEM on a connection the
 * caller supplies, closing only its own statement and leaving commit to the caller. Failures are
 * rethrown as a new SQLException whose message carries the original text.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.performance.TimebucketItem;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TimebucketItemWriter
{
    private TimebucketItemWriter()
    {
    }

    public static void removeTimebucketItemDataList(Connection conn, long timebucketId)
            throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            // Removes every item of the timebucket; a timebucket with no items is not an error.
            ps = conn.prepareStatement("DELETE FROM PM_TIMEBUCKET_ITEM WHERE TIMEBUCKET_ID_C =?");
            ps.setLong(1, timebucketId);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new SQLException("Delete pm_timebucket one record " + e.toString());
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
    }

    public static void storeTimebucketItemDataList(Connection conn, Timebucket timebucket)
            throws SQLException
    {
    	final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    	
        PreparedStatement ps = null;
        long timebucketId = timebucket.getTimebucketId();

        try
        {
            ps = conn
                    .prepareStatement("INSERT INTO PM_TIMEBUCKET_ITEM (TIMEBUCKET_ID_C, "
                            + "START_DAY_ID_C, START_TIME_C, END_DAY_ID_C, END_TIME_C) "
                            + "VALUES(?,?,?,?,?)");

            // Inserts one row per item in a single batch, all tagged with the timebucket's id; an
            // empty item list runs an empty batch. With stopAfterFirst set, only the first item is
            // stored.
            for (int i = 0, n = timebucket.getTimebucketItemListSize(); i < n; i++)
            {
                bindItemParams(ps, timebucket.getTimebucketItem(i), timebucketId);
                ps.addBatch();
                if (stopAfterFirst) {
                	break;
                }
            }

            ps.executeBatch();

        }
        catch (SQLException e)
        {
            throw new SQLException("Store pm_timebucket_item data list " + e.toString());
        }
        finally
        {
            DefaultConnection.closeStatement(ps);
        }
    }

    /**
     * Binds day ids as shorts and times as ints, in the INSERT's column order.
     */
    private static void bindItemParams(PreparedStatement ps, TimebucketItem item, long timebucketId)
            throws SQLException
    {
        // bind 1 for timebucket id
        ps.setLong(1, timebucketId);
        ps.setShort(2, item.getStartDayId());
        ps.setInt(3, item.getStartTime());
        ps.setShort(4, item.getEndDayId());
        ps.setInt(5, item.getEndTime());
    }

}
