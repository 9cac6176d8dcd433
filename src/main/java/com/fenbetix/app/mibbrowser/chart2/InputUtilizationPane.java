package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.util.Map;

/**
 * Pane charting input utilization percentage per port. The field repeats the collector because the
 * base keeps its own private.
 */
public class InputUtilizationPane extends PortChartPane {
	private InterfaceMonitor _collector;

	public InputUtilizationPane(Map checker2ChartPaneMap,InterfaceMonitor collector) {
		super(checker2ChartPaneMap,collector);
		_collector = collector;
	}

	public InputUtilizationPane(InterfaceMonitor collector){
		super(collector);
		_collector = collector;
	}

	/**
	 * Uses the parameter, since _collector is still null when the base constructor calls this.
	 */
	public AbstractTimeSeriesPanel getPortCurvePane(InterfaceMonitor collector) {
		return new AbstractTimeSeriesPanel(getTitle(), collector) {
			protected void getTimeSeriesChartPane(InterfaceMonitor checker) {
				add(new TimeSeriesChartPane(getTitle(), checker) {}, BorderLayout.CENTER);
			}
		};
	}

	protected double getResult(Integer ifIndex) {
		return _collector.getInputUtilizationPercent(ifIndex);
	}

	public String getTitle(){
		return MibBrowserUtil.getString("InputUtilTimeSeriesChartPaneTilte","Input Util");
	}
}
