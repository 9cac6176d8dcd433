package com.bratavik.common.report;

import java.io.Serializable;

/**
 * A row of a report's alarm table: the run time of a result, its value and its label (the
 * alarm state, or the error code of a result without a value).
 */
public class DataBean implements Serializable {
    private Long _runTime;
    private Double _value;
    private String _label;

    public DataBean(Long runTime, Double value, String label) {
        _runTime = runTime;
        _value = value;
        _label = label;
    }

    public Long getRunTime() {
        return _runTime;
    }

    public Double getValue() {
        return _value;
    }

    public String getLabel() {
        return _label;
    }
}
