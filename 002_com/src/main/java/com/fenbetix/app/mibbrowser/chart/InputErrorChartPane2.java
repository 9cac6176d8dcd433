/*
 * Plots each port's input error percentage, reading the value from the monitor and ignoring the
 * percent the caller passes. A reading of -1 shows a message and stops the pane, and later updates
 * then return at once.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import javax.swing.JOptionPane;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;

public class InputErrorChartPane2 extends OutputUtilChartPane {

    /**
     * Kept here because the base class's monitor field is private.
     */
    private InterfaceMonitor _collector;

    public InputErrorChartPane2(String serviceName, InterfaceMonitor collector) {
        super(serviceName, collector);
        _collector = collector;
    }

    /**
     * With the shared strings unset, this returns at once when stopped and takes a -1 reading as
     * failure. Otherwise it adds a point to the port's active series, and it skips ports that have
     * no active series.
     */
    @Override
    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond millisecond, double percent) {
        // check if is stopped, if not, run the series
	String[] sharedStrings = PortSummaryPane.getSharedStrings();
	
	
	boolean flag = isStopped();
	if(sharedStrings==null){
	    if (flag) {
            return;
        }

	    double result = _collector.getInputErrorPercent(ifIndex);
	    if (result == -1) {
		flag = false;
	    }else{
		flag = true;
	    }
	    
	}
	if (!flag) {
	    JOptionPane.showMessageDialog(this, MibBrowserUtil.getString("hNumPktError",
	            "Can't get the total number of packets that higher-level\nprotocols requested be transmitted to a non-unicast address, " +
	                    "including\nthose that were discarded or not sent."));

	    setStopped(true);
	    return;
	}
	

        TimeSeries series = getTimeSeries(ifIndex);
	
	if(sharedStrings==null){
	    if (series == null) {
		return;
        }
	}

        // The monitor is read a second time here, so the plotted point comes from this reading and
        // not from the one checked above.
        series.add(millisecond, _collector.getInputErrorPercent(ifIndex));
    }

}
