package com.bratavik.server.performance;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.MonitorTestRun;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.TargetFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a monitor's query once on one host outside its schedule, with the protocol's executor, and
 * gives the results keyed by result type id (Integer).
 */
public class QueryEngine {
    private QueryEngine() {
    }

    /**
     * The test run of the host: its result map, or the error text "cancelled" when the run was
     * cancelled (timed out) before the results came.
     */
    public static MonitorTestRun executeQuery(SynchronizedBoolean cancelled, String hostName, int protocolType,
            IQueryParameter queryParameters, Object[] resultTypeValues) throws Exception {
        IQueryExecutor executor = QueryFactory.makeQueryExecutor(protocolType);
        if (executor == null)
            throw new IllegalArgumentException("No executor for protocol " + protocolType);
        ResultValue[] values = executor.startExecuting(QueryFactory.makeExecutorParameter(hostName,
                queryParameters, Arrays.asList(resultTypeValues), "", -1));
        MonitorTestRun testRun = TargetFactory.getTestRun();
        testRun.setHostName(hostName);
        if (cancelled.get()) {
            testRun.setErrorText("cancelled");
            return testRun;
        }
        Map resultMap = new HashMap();
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] != null)
                resultMap.put(Integer.valueOf(values[i].getResultType()), values[i]);
        }
        testRun.setResultMap(resultMap);
        return testRun;
    }
}
