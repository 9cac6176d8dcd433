package com.bratavik.server.performance;

import java.util.Map;

/**
 * A Protocol entry of server-monitor.xml: the protocol's constant id, its query parameter class,
 * its executor class, its result table and its metrics (metrics id -> MetricsParameterElement).
 */
class ProtocolParameterElement {
    private final Integer _name;
    private final String _parameter;
    private final String _className;
    private final String _result;
    private final Map _metricsParametersMap;

    ProtocolParameterElement(Integer name, String parameter, String className, String result,
            Map metricsParametersMap) {
        _name = name;
        _parameter = parameter;
        _className = className;
        _result = result;
        _metricsParametersMap = metricsParametersMap;
    }

    String getParameter() {
        return _parameter;
    }

    String getClassName() {
        return _className;
    }

    String getResult() {
        return _result;
    }

    Map getMetricsParametersMap() {
        return _metricsParametersMap;
    }
}
