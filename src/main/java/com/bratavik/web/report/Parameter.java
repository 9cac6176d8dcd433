package com.bratavik.web.report;

import com.bratavik.common.performance.QueryParameter;

/**
 * A monitor metric a quick report is made of: its monitor type and metric (ids and display
 * names), for a monitor also the node's address and name; the values list holds the query
 * columns the report reads (monitor id, type, metric id, metric name, node name, address, ...).
 */
public class Parameter extends QueryParameter {
    private String typeId;
    private String metricsId;
    private String typeName;
    private String metricsName;
    private String ipAddress;
    private String nodeName;

    public Parameter(String typeId, String metricsId, String typeName, String metricsName) {
        this.typeId = typeId;
        this.metricsId = metricsId;
        this.typeName = typeName;
        this.metricsName = metricsName;
    }

    public Parameter(String typeId, String metricsId, String typeName, String metricsName, String ipAddress,
            String nodeName) {
        this(typeId, metricsId, typeName, metricsName);
        this.ipAddress = ipAddress;
        this.nodeName = nodeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getMetricsId() {
        return metricsId;
    }
}
