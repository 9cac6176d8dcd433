package com.bratavik.server.performance;

/**
 * Makes the executor of one monitor run.
 */
public class MonitorFactory {
    private MonitorFactory() {
    }

    public static IProtocolQueryExecutor getProtocolQueryExecutor() {
        return new ProtocolQueryExecutor();
    }
}
