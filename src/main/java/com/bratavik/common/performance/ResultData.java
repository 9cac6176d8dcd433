/*
 * Carries one batch of measurements for a host: protocol type, host id, run timestamp, period
 * index, and parallel arrays of result type ids and result values. The class only stores
 * references, and the getters return the same arrays that were set, so changing an array outside
 * changes the data held here. Nothing checks that the two arrays have equal length.
 */
package com.bratavik.common.performance;

import java.io.Serializable;

public class ResultData implements Serializable {
    private short _protocolType;
    private long _hostId;
    private long _runDateTime;
    private int[] _resultTypeIds;
    private ResultValue[] _resultValues;
    private int _periodIndex;
    public short getProtocolType() {
        return _protocolType;
    }
    public void setProtocolType(short protocolType) {
        _protocolType = protocolType;
    }
    public long getHostId() {
        return _hostId;
    }
    public void setHostId(long hostId) {
        _hostId = hostId;
    }
    public long getRunDateTime() {
        return _runDateTime;
    }
    public void setRunDateTime(long runDateTime) {
        _runDateTime = runDateTime;
    }
    public int[] getResultTypeIds() {
        return _resultTypeIds;
    }
    public void setResultTypeIds(int[] resultTypeIds) {
        _resultTypeIds = resultTypeIds;
    }
    public ResultValue[] getResultValues() {
        return _resultValues;
    }
    public void setResultValues(ResultValue[] resultValues) {
        _resultValues = resultValues;
    }
    public int getPeriodIndex() {
        return _periodIndex;
    }
    public void setPeriodIndex(int periodIndex) {
        _periodIndex = periodIndex;
    }

}
