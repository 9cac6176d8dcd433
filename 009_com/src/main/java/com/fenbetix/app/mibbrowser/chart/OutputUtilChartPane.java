package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * Pane charting output utilization percentage per port. The field repeats the collector because
 * the base keeps its own private.
 */
public class OutputUtilChartPane extends PortChartPane {
	private InterfaceMonitor _collector;

	public OutputUtilChartPane(Map checker2ChartPaneMap,InterfaceMonitor collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public OutputUtilChartPane(InterfaceMonitor collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public TimeSeriesPaneContainer getPortCurvePane(InterfaceMonitor collector) {
		return new TimeSeriesPaneContainerFive(getTitle(),collector);
	}

	protected double getResult(Integer ifIndex) {
		return _collector.getOutputUtilizationPercent(ifIndex);
	}

	/**
	 * Overload reading the same metric straight from a PortStatistics.
	 */
	protected double getResult(PortStatistics portStat){
		return portStat.getOutputUtilizationPercent();
	}
	
	public String getTitle(){
		return MibBrowserUtil.getString("OutputUtilTimeSeriesChartPaneTitle","Output Util");
	}
}
