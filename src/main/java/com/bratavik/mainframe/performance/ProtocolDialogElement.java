package com.bratavik.mainframe.performance;

import java.util.Map;

/**
 * A ProtocolDialog entry of the monitor configuration: the protocol id, its query parameter
 * class, its dialog class and the parameter dialogs of its thresholds by threshold name.
 */
public class ProtocolDialogElement {
    private final Integer protocolType;
    private final String parameter;
    private final String dialogClass;
    private final Map metricsParameterMap;

    public ProtocolDialogElement(Integer protocolType, String parameter, String dialogClass, Map metricsParameterMap) {
        this.protocolType = protocolType;
        this.parameter = parameter;
        this.dialogClass = dialogClass;
        this.metricsParameterMap = metricsParameterMap;
    }

    public String getParameter() {
        return parameter;
    }

    public String getDialogClass() {
        return dialogClass;
    }

    public Map getMetricsParameterMap() {
        return metricsParameterMap;
    }
}
