/*
 * Records the outcome of a threshold check for one schedule host and result type: whether the
 * alarm is cleared, a severity id and a count of breaks. The full constructor and the setters fill
 * the same five fields, so an object built with the no-argument constructor holds zeros and false
 * until it is set.
 */
package com.bratavik.common.performance;

import java.io.Serializable;

public class ThresholdResult implements Serializable {
    public static final short SENT_ALARM = -2;
    public static final short RESET = 0;
    private long _scheduleHostId;
    private int _resultTypeId;
    private boolean _isClearAlarm;
    private short _severityId;
    /**
     * Held as a short, so a caller must narrow larger counts, and values above 32767 cannot be
     * stored.
     */
    private short _breaksCount;
    public ThresholdResult() {
    }
    public ThresholdResult(long scheduleHostId, int resultTypeId,
            boolean isClearAlarm, short severityId, short breaksCount) {
        _scheduleHostId = scheduleHostId;
        _resultTypeId = resultTypeId;
        _isClearAlarm = isClearAlarm;
        _severityId = severityId;
        _breaksCount = breaksCount;
    }
    public void setScheduleHostId(long scheduleHostId) {
        _scheduleHostId = scheduleHostId;
    }
    public long getScheduleHostId() {
        return _scheduleHostId;
    }
    public void setResultTypeId(int resultTypeId) {
        _resultTypeId = resultTypeId;
    }
    public int getResultTypeId() {
        return _resultTypeId;
    }
    public void setClearAlarm(boolean clearAlarm) {
        _isClearAlarm = clearAlarm;
    }
    public boolean isClearAlarm() {
        return _isClearAlarm;
    }
    public void setSeverityId(short severityId) {
        _severityId = severityId;
    }
    public short getSeverityId() {
        return _severityId;
    }
    public void setBreaksCount(short breaksCount) {
        _breaksCount = breaksCount;
    }
    public short getBreaksCount() {
        return _breaksCount;
    }
}
