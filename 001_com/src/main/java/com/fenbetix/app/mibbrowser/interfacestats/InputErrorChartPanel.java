/*
 * Plots each interface's input error percent from the collector and ignores the value argument
 * passed to updateTimeSeriesDataset. A result of -1.0 means the figure is unavailable: one message
 * dialog is shown and the panel is stopped, so later calls return at once and the dialog does not
 * repeat. Samples for interfaces that are not plotted are dropped.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class InputErrorChartPanel extends BaseTimeSeriesPanel {
	/**
	 * Holds a separate reference to the collector because the base class field is private.
	 */
	private InterfaceStatsCollector deviceData2;

    public InputErrorChartPanel(String title, InterfaceStatsCollector collector) {
        super(title, collector);
        this.deviceData2 = collector;
    }
    
    @Override
    public void updateTimeSeriesDataset(Integer ifIndex,Millisecond now, double value){
    	if(isStopped())
    		return;
    	
        double ifInErrorPercent = deviceData2.getInputErrorPercent(ifIndex);
    	
        if(ifInErrorPercent == -1.0) {
        	JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("hNumPktError", "Can't get the total number of packets that higher-level\n" +
        			"protocols requested be transmitted to a non-unicast address, including\n" +
        			"those that were discarded or not sent."));
        	setStopped(true);
        	return;
        }
        
    	TimeSeries return_ts = (TimeSeries)this.getTimeSeries(ifIndex);
        if(return_ts == null)
        	return;
          
        return_ts.add(now,deviceData2.getInputErrorPercent(ifIndex));
    }
}
