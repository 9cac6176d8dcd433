/*
 * Plots each interface's input error percentage, read from the DataCollector, and ignores the
 * value it is passed.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class InputErrorChartPane2 extends AbstractTimeSeriesChartPane {

    private DataCollector _collector;

    public InputErrorChartPane2(String title, DataCollector collector) {
        super(title, collector);
        _collector = collector;
    }

    @Override
    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond second, double value)
    {
        if(isStopped()){
            return;
        }
        double packetPercent = _collector.getInputErrorPercent(ifIndex);
        // A value of -1 means the percentage is unavailable. The dialog is shown, then the pane is
        // stopped, so later calls return at the first check without showing it again.
        if (packetPercent == -1) {
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("hNumPktError", "Can't get the total number of packets that higher-level\nprotocols requested be transmitted to a non-unicast address, including\nthose that were discarded or not sent."));
            setStopped(true);
            return;
        }
        TimeSeries series = getTimeSeries(ifIndex);
        if (series == null) {
            return;
        }
        series.add(second, _collector.getInputErrorPercent(ifIndex));
    }
}
