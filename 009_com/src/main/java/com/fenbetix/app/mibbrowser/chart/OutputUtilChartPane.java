package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * Pane charting output utilization percentage per port. The field repeats the collector because
 * the base keeps its own private.
 */
public class OutputUtilChartPane extends PortChartPane {
	private PortDataCollector _collector;

	public OutputUtilChartPane(Map checker2ChartPaneMap,PortDataCollector collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public OutputUtilChartPane(PortDataCollector collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public TimeSeriesPaneContainer getPortCurvePane(PortDataCollector collector) {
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
