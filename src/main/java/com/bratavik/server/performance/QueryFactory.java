package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;

import java.util.List;

/**
 * Makes the objects a monitor run needs: the protocol's executor, the executor parameter and
 * the result values; and names the result table of a protocol.
 */
public class QueryFactory {

    private QueryFactory() {
    }

    /** A new executor of the protocol (ExecutorHelper's class for it); null for an unknown id. */
    public static IQueryExecutor makeQueryExecutor(int protocolType) throws Exception {
        return ExecutorHelper.getExecutor(protocolType);
    }

    public static IExecutorParameter makeExecutorParameter(String hostName,
            IQueryParameter queryParameter, List resultTypeValues, String monitorName, int monitorId) {
        return new ExecutorParameter(hostName, queryParameter, resultTypeValues, monitorName, monitorId);
    }

    public static String getResultTableName(int protocolType) {
        return ExecutorHelper.getResultTableName(protocolType);
    }

    public static ResultValue createResultValueObject() {
        return new ResultValue();
    }

    public static ResultValue createResultValueObject(int resultType, String errorCodeState, Object value) {
        return new ResultValue(resultType, errorCodeState, value);
    }

    public static ResultValue createResultValueObject(int resultType, String errorCodeState, Object value,
            String message, boolean dynamic) {
        return new ResultValue(resultType, errorCodeState, value, message, dynamic);
    }

    private static class ExecutorParameter implements IExecutorParameter {
        private final String _hostName;
        private final IQueryParameter _queryParameter;
        private final List _resultTypeValues;
        private final String _monitorName;
        private final int _monitorId;

        ExecutorParameter(String hostName, IQueryParameter queryParameter, List resultTypeValues,
                String monitorName, int monitorId) {
            _hostName = hostName;
            _queryParameter = queryParameter;
            _resultTypeValues = resultTypeValues;
            _monitorName = monitorName;
            _monitorId = monitorId;
        }

        public String getHostName() {
            return _hostName;
        }

        public IQueryParameter getQueryParameter() {
            return _queryParameter;
        }

        public List getResultTypeValues() {
            return _resultTypeValues;
        }

        public String getMonitorName() {
            return _monitorName;
        }

        public int getMonitorId() {
            return _monitorId;
        }
    }
}
