/*
 * Stores a downtime window as two long bounds plus an enabled switch. isDuringScheduledDownTime
 * reports whether a given time lies inside that window.
 */
package com.bratavik.common.performance;

import java.io.Serializable;

public class ScheduledDownTime implements Serializable {
    private boolean _enabled = false;
    private long _from = 0;
    private long _to = 0;
    public ScheduledDownTime() {
    }
    public ScheduledDownTime(long from, long to, boolean enabled) {
        _from = from;
        _to = to;
        _enabled = enabled;
    }
    public boolean isEnabled() {
        return _enabled;
    }
    public long getStartTime() {
        return _from;
    }
    public long getEndTime() {
        return _to;
    }
    /**
     * Both ends are inclusive, so with from 100 and to 200, now 100 and now 200 both return true.
     * A disabled window, or one whose from is after to, returns false for every now.
     */
    public boolean isDuringScheduledDownTime(long now) {
        return _enabled && (now >= _from && now <= _to);
    }
    public void setStartTime(long startTime) {
        _from = startTime;
    }
    public void setEndTime(long endTime) {
        _to = endTime;
    }
    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }
}
