/*
 * Output-side counterpart of the input error chart: plots the collector's output error percent per
 * interface and ignores the value passed in. A -1.0 result shows a single message dialog and stops
 * the panel so the dialog does not recur. Samples for interfaces without a plotted series are
 * dropped.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class OutputErrorChartPanel extends BaseTimeSeriesPanel {
	/**
	 * Holds its own collector reference because the base class field is private.
	 */
	private InterfaceStatsCollector deviceData3;

    public OutputErrorChartPanel(String title, InterfaceStatsCollector collector) {
       super(title, collector);
       this.deviceData3 = collector;
    }
    
    @Override
    public void updateTimeSeriesDataset(Integer ifIndex,Millisecond now, double value){
    	if(isStopped())
    		return;
    	
        double ifOutErrorPercent = deviceData3.getOutputErrorPercent(ifIndex);
        
        if(ifOutErrorPercent == -1.0) {
        	JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("hrNumberOutputError","Can't get the number of non-unicast packets\n" +
        			"delivered to a higher-layer protocol."));
        	setStopped(true);
        	return;
        }
        
    	TimeSeries return_ts = (TimeSeries)this.getTimeSeries(ifIndex);
        if(return_ts == null)
        	return;
        
        return_ts.add(now,deviceData3.getOutputErrorPercent(ifIndex));
    }
}
