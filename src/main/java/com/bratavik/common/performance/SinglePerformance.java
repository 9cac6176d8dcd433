/*
 * Pairs a monitored host with one result type. The type id and its stddev flag are copied once at
 * construction, while host id and address lookups are passed to the host object on each call.
 */
package com.bratavik.common.performance;

import java.io.Serializable;

public class SinglePerformance implements Serializable {
    private MonitorHost _monitorHost;
    private int _resultType;
    private boolean _isStat;
    public SinglePerformance(MonitorHost host, PerformanceGraph.ResultType rt) {
        _monitorHost = host;
        _resultType = rt.getResultType();
        _isStat = rt.hasStddev();
    }
    public long getHostId() {
        return _monitorHost.getScheduleHostId();
    }
    public String getIpAddress() {
        return _monitorHost.getIpAddress();
    }
    /**
     * For a multi-host monitor, componentId picks the host. Otherwise componentId is ignored and
     * the host's own ip address is returned.
     */
    public String getMetricsHost(String componentId) {
        if (_monitorHost.isMultiHosts()) {
            return _monitorHost.getMetricsHost(componentId);
        } else {
            return _monitorHost.getIpAddress();
        }
    }
    public int getResultType() {
        return _resultType;
    }
    public boolean isStat() {
        return _isStat;
    }
}
