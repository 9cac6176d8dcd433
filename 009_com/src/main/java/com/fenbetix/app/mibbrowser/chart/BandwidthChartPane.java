package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * Pane charting bandwidth utilization per port. The field repeats the collector because the base
 * keeps its own private.
 */
public class BandwidthChartPane extends PortChartPane {
	private InterfaceMonitor _collector;

	public BandwidthChartPane(Map checker2ChartPaneMap,InterfaceMonitor collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public BandwidthChartPane(InterfaceMonitor collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public TimeSeriesPaneContainer getPortCurvePane(InterfaceMonitor collector) {
		return new TimeSeriesPaneContainerOne(getTitle(),collector);
	}

	protected double getResult(Integer ifIndex) {
		return _collector.getBandwidthPercent(ifIndex);
	}

	public String getTitle() {
		return MibBrowserUtil.getString("BandwidthTimeSeriesChartPaneTitle","Bandwidth Util");
	}
}
