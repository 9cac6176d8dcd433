package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * Pane charting output error percentage per port. The field repeats the collector because the base
 * keeps its own private.
 */
public class OutputErrorChartPane extends PortChartPane {
	private InterfaceMonitor _collector;

	public OutputErrorChartPane(Map checker2ChartPaneMap,InterfaceMonitor collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public OutputErrorChartPane(InterfaceMonitor collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public TimeSeriesPaneContainer getPortCurvePane(InterfaceMonitor collector) {
		return new TimeSeriesPaneContainerFour(getTitle(),collector);
	}

	protected double getResult(Integer ifIndex) {
		return _collector.getOutputErrorPercent(ifIndex);
	}

	public String getTitle(){
		return MibBrowserUtil.getString("OutputErrorPercentChartPaneTitle","Output Error %");
	}
}
