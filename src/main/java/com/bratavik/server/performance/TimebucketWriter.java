package com.bratavik.server.performance;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes the timebucket rows of PM_TIMEBUCKET (id and name); the items are written by
 * TimebucketItemWriter. A new timebucket takes the next id after the largest stored one.
 */
public class TimebucketWriter {
    private TimebucketWriter() {
    }

    /** Inserts the timebucket under a new id, which is set on it and returned. */
    public static synchronized long storeTimebucketData(Connection conn, Timebucket timebucket) throws SQLException {
        long id = SharedReader.getId(conn, "SELECT MAX(TIMEBUCKET_ID_C) FROM PM_TIMEBUCKET") + 1;
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("INSERT INTO PM_TIMEBUCKET (TIMEBUCKET_ID_C, TIMEBUCKET_NAME_C) VALUES(?,?)");
            ps.setLong(1, id);
            ps.setString(2, timebucket.getTimebucketName());
            ps.executeUpdate();
        } finally {
            DefaultConnection.closeStatement(ps);
        }
        timebucket.setTimebucketId(id);
        return id;
    }

    public static void updateTimebucketName(Connection conn, Timebucket timebucket) throws SQLException {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("UPDATE PM_TIMEBUCKET SET TIMEBUCKET_NAME_C=? WHERE TIMEBUCKET_ID_C=?");
            ps.setString(1, timebucket.getTimebucketName());
            ps.setLong(2, timebucket.getTimebucketId());
            ps.executeUpdate();
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }

    /** Removes the timebucket with its items. */
    public static void removeTimebucket(Connection conn, long timebucketId) throws SQLException {
        TimebucketItemWriter.removeTimebucketItemDataList(conn, timebucketId);
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("DELETE FROM PM_TIMEBUCKET WHERE TIMEBUCKET_ID_C=?");
            ps.setLong(1, timebucketId);
            ps.executeUpdate();
        } finally {
            DefaultConnection.closeStatement(ps);
        }
    }
}
