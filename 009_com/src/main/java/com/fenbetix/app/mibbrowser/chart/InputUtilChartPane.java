package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * Pane charting input utilization percentage per port. The field repeats the collector because the
 * base keeps its own private.
 */
public class InputUtilChartPane extends PortChartPane {
	private InterfaceMonitor _collector;

	public InputUtilChartPane(Map checker2ChartPaneMap,InterfaceMonitor collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public InputUtilChartPane(InterfaceMonitor collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public TimeSeriesPaneContainer getPortCurvePane(InterfaceMonitor collector) {
		return new TimeSeriesPaneContainerThree(getTitle(),collector);
	}

	protected double getResult(Integer ifIndex) {
		double result = _collector.getInputUtilizationPercent(ifIndex);
		return result;
	}

	public String getTitle(){
		return MibBrowserUtil.getString("InputUtilTimeSeriesChartPaneTilte","Input Util");
	}
}
