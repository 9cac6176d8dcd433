package com.bratavik.server.performance;

import com.bratavik.common.performance.TimebucketItem;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the items (day and time ranges) of a timebucket from PM_TIMEBUCKET_ITEM, as
 * TimebucketItemWriter stores them.
 */
public class TimebucketItemReader {
    private TimebucketItemReader() {
    }

    public static List getTimebucketItemDataList(Connection conn, long timebucketId) throws SQLException {
        List list = new ArrayList();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement("SELECT START_DAY_ID_C, START_TIME_C, END_DAY_ID_C, END_TIME_C "
                    + "FROM PM_TIMEBUCKET_ITEM WHERE TIMEBUCKET_ID_C=?");
            ps.setLong(1, timebucketId);
            rs = ps.executeQuery();
            while (rs.next()) {
                list.add(new TimebucketItem(rs.getShort(1), rs.getInt(2), rs.getShort(3), rs.getInt(4)));
            }
        } finally {
            DefaultConnection.closeResultSet(rs);
            DefaultConnection.closeStatement(ps);
        }
        return list;
    }
}
