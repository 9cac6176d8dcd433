package com.bratavik.server.performance;

import java.io.Serializable;

/**
 * A row of a monitor report (averages or alarm rates): monitor name, instance (host), the value
 * as formatted text, whether the row is an even one (for striped rows) and the schedule id. The
 * natural order is by value, lowest first.
 */
public class ReportMonitorBean implements Serializable, Comparable {
    private String _monitorName;
    private String _instanceName;
    private String _value;
    private boolean _even;
    private int _scheduleId;

    public ReportMonitorBean(String monitorName, String instanceName, String value, boolean even, int scheduleId) {
        _monitorName = monitorName;
        _instanceName = instanceName;
        _value = value;
        _even = even;
        _scheduleId = scheduleId;
    }

    public String getMonitorName() {
        return _monitorName;
    }

    public String getInstanceName() {
        return _instanceName;
    }

    public String getValue() {
        return _value;
    }

    public boolean isEven() {
        return _even;
    }

    public int getScheduleId() {
        return _scheduleId;
    }

    /** The value as a number; 0 when it is not one. */
    public double getAverageValue() {
        try {
            return Double.parseDouble(_value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int compareTo(Object obj) {
        return Double.compare(getAverageValue(), ((ReportMonitorBean) obj).getAverageValue());
    }
}
