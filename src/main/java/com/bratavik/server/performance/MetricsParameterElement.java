package com.bratavik.server.performance;

/**
 * A Metrics entry of a protocol in server-monitor.xml: the metrics' constant id and its query
 * parameter class.
 */
class MetricsParameterElement {
    private final Integer _metricsId;
    private final String _parameter;

    MetricsParameterElement(Integer metricsId, String parameter) {
        _metricsId = metricsId;
        _parameter = parameter;
    }

    String getParameter() {
        return _parameter;
    }
}
