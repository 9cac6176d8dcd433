/*
 * Extends ReportScriptlet to count chart points per group by status. It publishes alarmCount,
 * unavaiCount and normalCount after each row, and the counts reset with every group.
 */
package com.bratavik.server.reportschedule;

import net.sf.jasperreports.engine.JRScriptletException;

public class SqlReportScriptlet extends ReportScriptlet {

    private int _alarmCount;
    private int _normalCount;
    private int _unavaiCount;

    @Override
    public void beforeGroupInit(String groupName) throws JRScriptletException {
        super.beforeGroupInit(groupName);
        _unavaiCount = 0;
        _normalCount = 0;
        _alarmCount = 0;
    }

    @Override
    public void beforeDetailEval() throws JRScriptletException {
        boolean skip = TimeSeriesItem.skipFlag != 0;
        super.beforeDetailEval();
        // Classifies the point the parent has just added. An alarmed point (no response, or a
        // major or critical state) counts only as an alarm; otherwise a normal error code counts
        // as normal and anything else as unavailable.
        if (_graph) {
            boolean alarmed = _item.getValue().isNoResponse() || _item.getValue().isAlarm();
            if (alarmed) {
                ++_alarmCount;
            }
            if (!alarmed || skip) {
                if (_item.getValue().isNormal()) {
                    ++_normalCount;
                    if (skip) {
                        ++_unavaiCount;
                    }
                } else {
                    ++_unavaiCount;
                }
            }
            this.setVariableValue("alarmCount", _alarmCount);
            this.setVariableValue("unavaiCount", _unavaiCount);
            this.setVariableValue("normalCount", _normalCount);
        }
    }
}
