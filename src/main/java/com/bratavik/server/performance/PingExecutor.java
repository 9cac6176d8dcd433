/*
 * Measures a host's round-trip time and ping success rate through JPing.getRtt. startExecuting
 * reads the host, a timeout and the requested result types. A request for PACKET_RTT alone takes
 * one ping, or canned Simulator data in test mode. Any other accepted combination goes to
 * collectPingResults, which pings up to three times and reports both types. The static block
 * resolves the type ids by name once, at class load. The shared static flag
 * ExecutorHelper.stopAfterFirst ends the retry loop after one attempt and changes how failures are
 * labelled.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.server.util.JPing;
import com.bratavik.server.util.ServerBundle;

import java.util.HashMap;
import java.util.Map;

import org.jboss.logging.Logger;

//******************************************************************************
/**
 * Ping executor class. (Normal ping type.)
 */
public class PingExecutor extends AbstractExecutor implements IQueryExecutor {

    /** logger. */
    protected static Logger _logger = Logger.getLogger(PingExecutor.class.getName());

    /**
     * Value taken from the server bundle; pingOnce reports it as the RTT when a ping fails, and
     * collectPingResults uses it as the success-rate value when every attempt fails.
     */
    public static final long PING_TIMEOUT = ServerBundle.getParsedMessage("PING_TIMEOUT");
    
    // Result type ids, looked up in the static block below.
    public static int PACKET_RTT            = 0;
    public static int PACKET_SUCCESS_RATE   = 0;

    /**
     * Ids this executor accepts, checked by isOurCategory in startExecuting; if the static lookup
     * throws, it stays null and the type ids stay 0.
     */
    protected static int[] RESULT_TYPES_1;
    static {
        try {
            PACKET_RTT          = ExecutorHelper.getId("PACKET_RTT");
            PACKET_SUCCESS_RATE = ExecutorHelper.getId("PACKET_SUCCESS_RATE");
            RESULT_TYPES_1          = new int[] {
                PACKET_RTT,
                PACKET_SUCCESS_RATE
            };
        } catch (Exception e) {
            _logger.error(e);
        }
    }
    // ==============================================
    // implements IQueryExecutor
    // ==============================================

    /**
     * {@inheritDoc}
     */
    public ResultValue[] startExecuting(IExecutorParameter executorParam) {

        String host                     = executorParam.getHostName();
        IQueryParameter queryParam      = executorParam.getQueryParameter();
        int[] resultTypes               = PerformanceServerUtil.getResultTypes(executorParam.getResultTypeValues());
        
        if (PerformanceServerUtil.isOurCategory(resultTypes, RESULT_TYPES_1)) {
            // The timeout is the first entry of the parameter list; a non-numeric entry throws
            // NumberFormatException.
            int timeout = Integer.parseInt(queryParam.getList().get(0).toString());
    
            //packet rtt
            if (resultTypes.length == 1 && resultTypes[0] == PACKET_RTT) {
    
                // In test mode no packet is sent, and Simulator.isDepSchedule(host) picks which
                // canned value is returned.
                if (Simulator.isTest()) {
                    if (!Simulator.isDepSchedule(host)) {
                        return new ResultValue[] {
                            Simulator.getTestData()
                        };
                    } else {
                        return new ResultValue[] {
                            Simulator.getDepTestData()
                        };
                    }
                } else {
                    return new ResultValue[] {
                        pingOnce(host, timeout)
                    };
                }
            } else {
                // Reached when both types, or the success rate alone, are requested.
                return collectPingResults(host, timeout, resultTypes);
            }
        } else {
            throw new IllegalArgumentException("No such all result types " + resultTypes + " on ping");
        }
    }

    /**
     * Pings the host up to three times and builds the RTT and success rate results.
     */
    private ResultValue[] collectPingResults(String host, int timeout, int[] resultTypes) {

        // Read once per call; when set, the loop stops after its first attempt.
        boolean isDepSchedule = ExecutorHelper.stopAfterFirst;

        double ping_success_rate = 0;

        // The success rate is the share of successful attempts out of try_count.
        ResultValue resulted_rtt_value = null;
        Map result_map = new HashMap();

        int retry_count = 0;
        // try_count stays 3 even when the loop breaks early, so a single successful attempt still
        // gives 1 / 3 * 100 = 33.
        int try_count = 3;

        while (retry_count < try_count) {
                
            // Only the last attempt's value is kept for PACKET_RTT.
            resulted_rtt_value = pingOnce(host, timeout);
                
            if (resulted_rtt_value.isNormal()) {

                ping_success_rate++;
            }
            // Sleeps 1000 ms between attempts but not after the third. The sleep comes before the
            // flag check, so a flagged run still waits once. An interrupt is swallowed and the
            // next attempt proceeds.
            if (retry_count < (try_count - 1)) {

                try {

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            retry_count++;

            if (isDepSchedule) break;
        }
        result_map.put(new Integer(PACKET_RTT), resulted_rtt_value);

        // With zero successes the rate is an error carrying PING_TIMEOUT, but when the flag is set
        // it is replaced by state "N" with value 0 / 3 * 100 = 0.
        if (ping_success_rate == 0) {

            result_map.put(new Integer(PACKET_SUCCESS_RATE), QueryFactory.createResultValueObject(PACKET_SUCCESS_RATE, "E", PING_TIMEOUT));

            if(isDepSchedule) result_map.put(new Integer(PACKET_SUCCESS_RATE), QueryFactory.createResultValueObject(PACKET_SUCCESS_RATE, "N", (long) (ping_success_rate / try_count * 100)));
        } else {

            // For example, 2 successes give 2.0 / 3 * 100 = 66.67, which the long cast truncates
            // to 66.
            result_map.put(new Integer(PACKET_SUCCESS_RATE), QueryFactory.createResultValueObject(PACKET_SUCCESS_RATE, "N", (long) (ping_success_rate / try_count * 100)));
        }

        // PerformanceServerUtil.getResultValues receives the requested types and the map and
        // builds the returned array from them.
        return PerformanceServerUtil.getResultValues(resultTypes, result_map);
    }

    /**
     * Real ping func.
     * 
     * @param host - host
     * @param timeout - ping timeout
     * @return ResultValue - rtt value, or PING_TIMEOUT on failure
     */
    private ResultValue pingOnce(String host, int timeout) {

        // The -1 check below treats -1 as a failed ping; any other value is taken as the
        // round-trip time.
        long rtt = JPing.getRtt(host, timeout);

        ResultValue resultValue = QueryFactory.createResultValueObject();
        resultValue.setResultType(PACKET_RTT);

        if (rtt == -1) {

            rtt = PING_TIMEOUT;

            resultValue.setResultState("E");
            // When the flag is set, a failed ping is labelled "N" but still carries PING_TIMEOUT
            // as its value.
            if (ExecutorHelper.stopAfterFirst) {

                resultValue.setResultState("N");
            }
        } else {

            resultValue.setResultState("N");
        }

        resultValue.setValue(rtt);

        return resultValue;
    }
    
    public void testMethod() {
        
        
    }
}
