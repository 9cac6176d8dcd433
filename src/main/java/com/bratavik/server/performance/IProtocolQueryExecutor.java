package com.bratavik.server.performance;

import com.bratavik.common.performance.CloserThreshold;
import com.bratavik.common.performance.Monitor;

/**
 * One run of a monitor on one of its hosts: the query, the threshold checks and their alarms;
 * afterwards its results, their result types, and per result type the threshold closest to the
 * value and the value's distance in standard deviations.
 */
public interface IProtocolQueryExecutor {
    /** The value's distance from the baseline in standard deviations, of a period index. */
    interface IUserStddev {
        double getUserStddev();

        int getPeriodIndex();
    }

    void startService(Monitor monitor, long hostId, long runDateTime) throws Exception;

    Object[] getQueryResults();

    int[] getResultTypes();

    IUserStddev getUserStddev(Integer resultTypeId);

    CloserThreshold getCloserThreshold(Integer resultTypeId);
}
