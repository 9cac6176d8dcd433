package com.bratavik.server.performance;

/**
 * A monitor instance (schedule id and host address) of an alarm report with its alarm rate.
 * Keys are equal by schedule and address; the natural order puts the highest rate first, or the
 * lowest when set ascending.
 */
class CountKey implements Comparable {
    final int scheduleId;
    final String ipAddress;
    double value;
    private boolean _asc;

    CountKey(int scheduleId, String ipAddress) {
        this.scheduleId = scheduleId;
        this.ipAddress = ipAddress;
    }

    void setValue(double value) {
        this.value = value;
    }

    void setAsc(boolean asc) {
        _asc = asc;
    }

    public int compareTo(Object obj) {
        int order = Double.compare(value, ((CountKey) obj).value);
        return _asc ? order : -order;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CountKey))
            return false;
        CountKey other = (CountKey) obj;
        return scheduleId == other.scheduleId
                && (ipAddress == null ? other.ipAddress == null : ipAddress.equals(other.ipAddress));
    }

    public int hashCode() {
        return scheduleId * 31 + (ipAddress == null ? 0 : ipAddress.hashCode());
    }
}
