package com.bratavik.server.performance;

import com.bratavik.common.performance.Timebucket;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Reads whole timebuckets: each timebucket of PM_TIMEBUCKET with its items.
 */
public class TimebucketReaderAssembly {
    private TimebucketReaderAssembly() {
    }

    public static List getTimebucketInfoList() throws SQLException {
        Connection conn = DefaultConnection.getConnection();
        try {
            List list = TimebucketReader.getTimebucketDataList(conn);
            for (int i = 0, n = list.size(); i < n; i++) {
                Timebucket timebucket = (Timebucket) list.get(i);
                timebucket.addTimebucketItemList(
                        TimebucketItemReader.getTimebucketItemDataList(conn, timebucket.getTimebucketId()));
            }
            return list;
        } finally {
            DefaultConnection.closeConnection(conn);
        }
    }
}
