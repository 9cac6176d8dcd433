/*
 * Charts each port's output error percentage over time, reading the value from the monitor. A
 * reading of exactly -1 shows one message and stops all further updates.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class OutputErrorChartPane extends TimeSeriesChartPane
{
    /**
     * Same monitor as the base pane, kept to read the output error percentage.
     */
    private InterfaceMonitor _collector; //The collector is the source that the charts get the percentage result.

    public OutputErrorChartPane(String title, InterfaceMonitor collector)
    {
        super(title, collector);
        _collector = collector;
    }
    
    @Override
    public void updateTimeSeriesDataset(Integer collectorKey, Millisecond millisecond, double result)
    {
        TimeSeries timeSeries = null;
        double errorPercent=0.0;
        String lookupKey = PortChartPane.getLookupKey();
        boolean isStopped = isStopped();
        if(lookupKey == null)
        {
            if(isStopped)
            {
                return;
            }
            errorPercent =  _collector.getOutputErrorPercent(collectorKey);
            // Only -1 yields false, which triggers the dialog. Any other value, such as 0.0 or -2,
            // lets plotting continue.
            isStopped = (errorPercent > -1)? true : (errorPercent == -1? false: true);
        }
        if(!isStopped)
        {
            JOptionPane
                .showMessageDialog(this,
                    MibBrowserUtil.getString(
                        "hrNumberOutputError",
                        "Can't get the number of non-unicast packets\n"+
                        "delivered to a higher-layer protocol."));
        
            // Marks the pane stopped so each later call returns at the stopped check before
            // reading the monitor again.
            setStopped(true);
            return;
        }
        timeSeries = (TimeSeries)getTimeSeries(collectorKey);
        if(lookupKey == null)
        {
            // No series exists for keys the base pane left out, so nothing is plotted.
            if(timeSeries == null)
                return;
        }
        
        // The value is read a second time instead of using the result parameter.
        timeSeries.add(millisecond, _collector.getOutputErrorPercent(collectorKey));

    }

}
