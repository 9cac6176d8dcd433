package com.bratavik.server.performance;

import com.bratavik.common.performance.Monitor;

import java.util.List;

/**
 * A test run of a monitor before it is saved: its query is run once on each of its hosts and the
 * results (MonitorTestRun, one per host) are kept.
 */
public interface ITestRunExecutor {
    void startTestRun(Monitor monitor);

    List getTestRunResults();
}
