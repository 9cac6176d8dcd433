package com.bratavik.server.performance;

/**
 * Key of a count per schedule host and result type (ProtocolQueryResultReader.getCountMap).
 */
class ScheduleHostMetrics {
    final long scheduleHostId;
    final int resultTypeId;

    ScheduleHostMetrics(long scheduleHostId, int resultTypeId) {
        this.scheduleHostId = scheduleHostId;
        this.resultTypeId = resultTypeId;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduleHostMetrics))
            return false;
        ScheduleHostMetrics other = (ScheduleHostMetrics) obj;
        return scheduleHostId == other.scheduleHostId && resultTypeId == other.resultTypeId;
    }

    public int hashCode() {
        return (int) (scheduleHostId ^ (scheduleHostId >>> 32)) * 31 + resultTypeId;
    }
}
