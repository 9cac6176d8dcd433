/*
 * Plots each interface's output error percentage, read from the DataCollector, and ignores the
 * value it is passed.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class OutputErrorChartPane2 extends AbstractTimeSeriesChartPane {

    private DataCollector _collector;

    public OutputErrorChartPane2(String title, DataCollector collector) {
        super(title, collector);
        _collector = collector;
    }


    @Override
    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond second, double value)
    {
        if(isStopped()){
            return;
        }
        double protectPercent = _collector.getOutputErrorPercent(ifIndex);
        // -1 marks an unavailable percentage. After one dialog the pane is stopped, so every later
        // update returns at the isStopped check.
        if (protectPercent == -1) {
            JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("hrNumberOutputError", "Can't get the number of non-unicast packets\ndelivered to a higher-layer protocol."));
            setStopped(true);
            return;
        }
        TimeSeries series = getTimeSeries(ifIndex);
        if (series == null) {
            return;
        }    
        series.add(second, _collector.getOutputErrorPercent(ifIndex));
    }
}
