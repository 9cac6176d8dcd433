/*
 * Runs one scheduled protocol check for a monitor and sends each result to the monitor graph.
 * execute skips the run when run_time falls within the configured scheduled downtime. Otherwise it
 * takes the monitor from MonitorCache and runs a MonitorFactory executor's startService.
 * updateMonitorResults then reads the executor's query results and result types, paired by index,
 * and builds a ProtocolQueryResult for each. The static flag ExecutorHelper.stopAfterFirst sends
 * only the first result and attaches threshold data even to failed results.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.ServerConfig;

public class ProtocolQueryExecutorProxy {

    public static void execute(int monitor_id, long schedule_host_id, long run_time) throws Exception {

        // Returns without sending any result for this run.
        if (ServerConfig.getScheduledDownTime().isDuringScheduledDownTime(run_time)) {
            return;
        }

        Monitor monitor = MonitorCache.getMonitor(monitor_id);

        IProtocolQueryExecutor execut = MonitorFactory.getProtocolQueryExecutor();
        execut.startService(monitor, schedule_host_id, run_time);

        // Must follow startService, because the results are read from the executor it filled.
        updateMonitorResults(schedule_host_id, run_time, execut);
    }

    /**
     * Sends each query result of the executor to the monitor graph.
     *
     * @param schedule_host_id - schedule host id
     * @param run_time - run date time
     * @param execut - executor holding the query results
     * @throws Exception
     */
    private static void updateMonitorResults(long schedule_host_id, long run_time, IProtocolQueryExecutor execut) throws Exception {
        boolean isDepSchedule = ExecutorHelper.stopAfterFirst;

        Object[] queryResults            = execut.getQueryResults();
        int[] result_types               = execut.getResultTypes();

        // Indexes both arrays together, so result_types must be at least as long as queryResults.
        for (int i = 0, size = queryResults.length; i < size; i++) {

            ProtocolQueryResult result = TargetFactory.getProtocolResult();
            result.setScheduleHostId(schedule_host_id);
            result.setResultTypeId(result_types[i]);
            result.setRunDateTime(run_time);

            double dvalue = 0;

            ResultValue value = (ResultValue) queryResults[i];
            // Text values, such as PortExecutor reply strings, become numbers only when isDigit
            // accepts them and stay 0 otherwise; for example, "200" gives 200.0 and "OK" gives 0.
            String sValue = value.getValue().toString();

            if (value.getValue() instanceof Number) {

                dvalue = ((Number) value.getValue()).doubleValue();
                // With the flag set, a numeric value is parsed again from its string form when
                // isDigit accepts it.
                if (isDepSchedule) {

                    if (StringUtil.isDigit(sValue)) {

                        dvalue = Double.parseDouble(sValue);
                    }
                }
            } else {

                if (StringUtil.isDigit(sValue)) {

                    dvalue = Double.parseDouble(sValue);
                }
            }

            result.setResultValue(dvalue, value.getResultState());

            result.setThresholdState(value.getThresholdState());
            result.setResultState(value.getResultState());

            if (!value.isNormal()) {

                // Only failed results carry error text to the graph.
                result.setErrorCodeText(value.getErrorUnknownMessage());
            }

            // Threshold and deviation are set for normal results only.
            if (value.isNormal() || isDepSchedule) {

                // Runs when the result is normal or the flag is set, whatever its state.
                Integer result_type_id = Integer.valueOf(result_types[i]);
                result.setCloserThreshold(execut.getCloserThreshold(result_type_id));

                IProtocolQueryExecutor.IUserStddev userStddev = execut.getUserStddev(result_type_id);

                // The stddev is optional; without it, the stddev and period index stay unset.
                if (userStddev != null) {

                    result.setStddev(userStddev.getUserStddev());
                    result.setPeriodIndex(userStddev.getPeriodIndex());
                }
            }

            ActionProxy.getInstance().updateMonitorGraph(result);

            // With the flag set, the method returns after the first result, so later results are
            // never sent.
            if (isDepSchedule) return;
        }
    }
}
