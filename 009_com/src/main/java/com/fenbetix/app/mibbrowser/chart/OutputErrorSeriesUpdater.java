/*
 * Appends each interface's output error percentage from the InterfaceMonitor to its time series. A
 * percentage of exactly -1 is treated as unavailable: a message is shown and the pane is marked
 * stopped.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class OutputErrorSeriesUpdater extends TimeSeriesChartPane {
	
	private InterfaceMonitor _collector;
	
	public OutputErrorSeriesUpdater(String title,InterfaceMonitor collector) {
		super(title,collector);
		_collector=collector;
	}
	
	@Override
	public void updateTimeSeriesDataset(Integer ifIndex,Millisecond now,double updateFirstValue) {
		int state=PortChartPane.getState();
		boolean isStopFlag=isStopped();
		// In state 0 a stopped pane returns at once, and -1 clears the local flag while any other
		// value sets it; in other states the stored stopped flag is used as is.
		if(state==0){
			if(isStopFlag){
				return;
			}
			double percent=_collector.getOutputErrorPercent(ifIndex);
			if(percent>-1){
				isStopFlag=true;
			}else if(percent==-1){
				isStopFlag=false;
			}else{
				isStopFlag=true;
			}
		}
		// A false flag shows the error dialog and sets the pane stopped, so later calls in state 0
		// return before reading the collector.
		if(!isStopFlag){
			JOptionPane.showMessageDialog(this,
					  MibBrowserUtil.getString("hrNumberOutputError",
						                       "Can't get the number of non-unicast packets\n"
						                      + "delivered to a higher-layer protocol."));
			setStopped(true);
			return;
		}
		TimeSeries timeSeries=getTimeSeries(ifIndex);
		if(state==0){
			if(timeSeries==null){
				return;
			}
		}
		// The percentage is read again here; the null-series guard above applies only in state 0.
		timeSeries.add(now,_collector.getOutputErrorPercent(ifIndex));
	}

}
