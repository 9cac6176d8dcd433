package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * Pane charting input error percentage per port. The field repeats the collector because the base
 * keeps its own private.
 */
public class InputErrorChartPane extends PortChartPane {
	private PortDataCollector _collector;

	public InputErrorChartPane(Map checker2ChartPaneMap,PortDataCollector collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public InputErrorChartPane(PortDataCollector collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public TimeSeriesPaneContainer getPortCurvePane(PortDataCollector collector) {
		return new TimeSeriesPaneContainerTwo(getTitle(),collector);
	}

	protected double getResult(Integer ifIndex) {
		return _collector.getInputErrorPercent(ifIndex);
	}

	public String getTitle(){
		return MibBrowserUtil.getString("InputErrorPercentChartPaneTitle","Input Error %");
	}
}
