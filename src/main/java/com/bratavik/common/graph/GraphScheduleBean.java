package com.bratavik.common.graph;

import com.bratavik.common.util.schedule.RealSchedule;

import java.io.Serializable;

/**
 * Settings of the schedule that pings the topology's nodes: period between runs (ms), ping
 * timeout (ms), retries and whether the schedule is suspended. PortScheduleBean adds the port
 * utilization thresholds of the port schedule.
 */
public class GraphScheduleBean extends RealSchedule implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int SCHEDULE_ID_PING = 1;
    public static final String SCHEDULE_NAME_PING = "ping";

    private long _period;
    private int _timeout;
    private int _retries;
    private boolean _suspended;

    public int getScheduleId() {
        return SCHEDULE_ID_PING;
    }

    public String getScheduleName() {
        return SCHEDULE_NAME_PING;
    }

    public long getPeriod() {
        return _period;
    }

    public void setPeriod(long period) {
        _period = period;
    }

    public int getTimeout() {
        return _timeout;
    }

    public void setTimeout(int timeout) {
        _timeout = timeout;
    }

    public int getRetries() {
        return _retries;
    }

    public void setRetries(int retries) {
        _retries = retries;
    }

    public boolean isSuspended() {
        return _suspended;
    }

    public void setSuspended(boolean suspended) {
        _suspended = suspended;
    }
}
