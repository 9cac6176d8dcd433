/*
 * Appends each interface's input error percentage, read from the InterfaceMonitor, to that
 * interface's time series in the chart. A percentage of exactly -1 means the value is unavailable:
 * a message dialog is shown and the pane is marked stopped.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class InputErrorSeriesUpdater extends TimeSeriesChartPane {

	private InterfaceMonitor _collector;
	
	public InputErrorSeriesUpdater(String chartTitle,InterfaceMonitor collector) {
		super(chartTitle,collector);
		_collector=collector;
	}

	@Override
	public void updateTimeSeriesDataset(Integer ifIndex,Millisecond now,double firstValue) {
		int state=PortChartPane.getState();
		boolean isStopFlag=isStopped();
		// In state 0 a stopped pane returns at once; otherwise -1 clears the local flag and any
		// other percentage sets it. In other states the stored stopped flag is used unchanged.
		if(state==0){
			if(isStopFlag){
				return;
			}
			double percent=_collector.getInputErrorPercent(ifIndex);
			if(percent>-1){
				isStopFlag=true;
			}else if(percent==-1){
				isStopFlag=false;
			}else{
				isStopFlag=true;
			}
		}
		// A false flag shows the message and marks the pane stopped, so later calls in state 0
		// return early.
		if(!isStopFlag){
			JOptionPane.showMessageDialog(this,
				MibBrowserUtil.getString("hNumPktError",
					                   "Can't get the total number of packets that higher-level\n"
					                   +"protocols requested be transmitted to a non-unicast address, including\n"
					                   +"those that were discarded or not sent."));
			setStopped(true);
			return;
		}
		TimeSeries timeSeries=getTimeSeries(ifIndex);
		if(state==0){
			if(timeSeries==null){
				return;
			}
		}
		
		// The percentage is read from the collector a second time rather than reusing the checked
		// value; a null series only returns early in state 0.
		timeSeries.add(now,_collector.getInputErrorPercent(ifIndex));
	}
}
