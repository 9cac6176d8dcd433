/*
 * JasperReports scriptlet that, per group, tracks the min, max, sum and count of result values and
 * builds chart points and alarm rows. beforeGroupInit resets this state and reads the "error" and
 * "graph" parameters. beforeDetailEval then runs once per row, reads the row's value, error code,
 * run time and threshold state, and publishes the lowest, highest, average, graph and
 * DataSourceProvider variables. The state sits in protected fields so SqlReportScriptlet can build
 * on it.
 */
package com.bratavik.server.reportschedule;

import com.bratavik.common.report.DataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import net.sf.jasperreports.engine.JRDefaultScriptlet;
import net.sf.jasperreports.engine.JRScriptletException;

import org.jfree.data.time.Millisecond;

public class ReportScriptlet extends JRDefaultScriptlet implements Serializable {

    public ReportScriptlet() {
    }

    @Override
    public void afterReportInit() throws JRScriptletException {
    }

    /**
     * Statistics reset for every group, but the point list and alarm provider are created only for
     * the group named "graph".
     */
    @Override
    public void beforeGroupInit(String groupName) throws JRScriptletException {
        _count = 0;
        _summary = 0.0d;
        _item = null;
        // Sentinels: max starts at the lowest double and min at the highest, so both change only
        // once a numeric row is seen.
        _max = -Double.MAX_VALUE;
        _min = Double.MAX_VALUE;
        _error = (Boolean) this.getParameterValue("error");
        _graph = (Boolean) this.getParameterValue("graph");
        if (groupName.equals("graph")) {
            if (_graph) {
                _timeSeriesItems = new ArrayList();
            }
            if (_error) {
                provider = new DataSourceProvider();
            }
        }

    }

    @Override
    public void beforeDetailEval() throws JRScriptletException {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        Double value = (Double) this.getFieldValue("result_value_c");
        String error = (String) this.getFieldValue("error_code_c");
        double valueDecimal = value;
        // Only rows with error code "N" count toward min, max and average.
        boolean numericErrorCode = error.equals("N");
        if (numericErrorCode) {
            if (valueDecimal > _max) {
                _max = valueDecimal;
            }
            if (valueDecimal < _min) {
                _min = valueDecimal;
            }
            _summary += valueDecimal;
            ++_count;
        }
        if (_error || _graph) {
            Date time = null;
            TimeSeriesItem tsi = null;
            Long runTime = (Long) this.getFieldValue("run_date_time_c");
            String thresholdState = (String) this.getFieldValue("threshold_state_c");
            String label = thresholdState;
            if (_graph) {
                time = new Date(runTime.longValue());
                Millisecond ms = new Millisecond(time);
                if (numericErrorCode && !skip) {
                    _item = new TimeSeriesItem(ms, value, error, label);
                } else {
                    // Rows without a valid value repeat the previous point's value
                    int insertPointNumber = this._timeSeriesItems.size();
                    // A series that begins without a valid value plots 0.0. Example: a row of 4.0
                    // with code N followed by two non-N rows plots 4.0, 4.0, 4.0.
                    double previous = 0.0d;
                    if (insertPointNumber > 0) {
                        tsi = (TimeSeriesItem) this._timeSeriesItems.get(insertPointNumber - 1);
                        previous = tsi.getValue().doubleValue();
                    }
                    _item = new TimeSeriesItem(ms, new Double(previous), error, label);
                }
                this._timeSeriesItems.add(_item);
                this.setVariableValue("graph", this._timeSeriesItems);
            }
            if (_error) {
                // Only threshold states A and B become alarm rows; for a non-numeric row the label
                // shown is the error code instead of the state.
                if (label.equals("A") || label.equals("B")) {
                    label = numericErrorCode ? label : error;
                    provider.add(new DataBean(runTime, value, label));
                }
                this.setVariableValue("DataSourceProvider", provider);
            }
        }
        // A count of 0 is treated as 1 so the average never divides by zero.
        int divisor = _count;
        if (divisor == 0) {
            divisor = 1;
        }
        // Until a numeric row arrives the sentinels are unchanged, so the three statistics are
        // published as null rather than as extreme values.
        if (_max == -Double.MAX_VALUE || _min == Double.MAX_VALUE) {
            this.setVariableValue("lowest", null);
            this.setVariableValue("highest", null);
            this.setVariableValue("average", null);
            if (!skip) return;
        }
        this.setVariableValue("lowest", new Double(_min));
        this.setVariableValue("highest", new Double(_max));
        this.setVariableValue("average", new Double(_summary / (double) divisor));
    }
    protected ArrayList _timeSeriesItems;
    protected boolean _error;
    protected boolean _graph;
    protected double _min;
    protected double _max;
    protected double _summary;
    protected int _count;
    protected TimeSeriesItem _item;
    protected DataSourceProvider provider;
}
