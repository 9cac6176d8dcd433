package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;

/**
 * Base of the protocol executors: an executor collects the errors it catches in _errorbuf, keeps
 * nothing else between runs unless it overrides removeTemp, and a test run of its query may take
 * up to two minutes unless it overrides getTestrunTimeout.
 */
public abstract class AbstractExecutor implements IQueryExecutor {

    /** The test-run time limit of an executor that sets none, in milliseconds. */
    public static final int DEFAULT_TESTRUN_TIMEOUT = 120000;

    /** The errors of the executor's runs, collected as they are caught. */
    protected StringBuffer _errorbuf = new StringBuffer();

    public void removeTemp(int monitorId) {
    }

    public int getTestrunTimeout(IQueryParameter queryParam) {
        return DEFAULT_TESTRUN_TIMEOUT;
    }
}
