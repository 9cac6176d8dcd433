package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * Pane charting input error percentage per port. The field repeats the collector because the base
 * keeps its own private.
 */
public class InputErrorChartPane extends PortChartPane {
	private InterfaceMonitor _collector;

	public InputErrorChartPane(Map checker2ChartPaneMap,InterfaceMonitor collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public InputErrorChartPane(InterfaceMonitor collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public TimeSeriesPaneContainer getPortCurvePane(InterfaceMonitor collector) {
		return new TimeSeriesPaneContainerTwo(getTitle(),collector);
	}

	protected double getResult(Integer ifIndex) {
		return _collector.getInputErrorPercent(ifIndex);
	}

	public String getTitle(){
		return MibBrowserUtil.getString("InputErrorPercentChartPaneTitle","Input Error %");
	}
}
