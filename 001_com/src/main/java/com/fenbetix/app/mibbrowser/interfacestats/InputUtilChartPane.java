package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * 
 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel
 */
public class InputUtilChartPane extends AbstractPortChartPanel {

	/**
	 * Set only after the superclass constructor returns, so getPortCurvePane relies on its
	 * argument.
	 */
	private InterfaceStatsCollector portData4;

	/**
	 * Constructor for all port tab
	 * @param pieChartPanes
	 *            all pie chart pane
	 * @param portData
	 *            DataSource
	 */
	public InputUtilChartPane(Map pieChartPanes,
			InterfaceStatsCollector portData) {
		super(pieChartPanes, portData);
		portData4 = portData;
	}
	/**
	 * Constructor for specified port curve data pane
	 * @param portData
	 * 		 DataSource
	 */
	public InputUtilChartPane(InterfaceStatsCollector portData) {
		super(portData);
		portData4 = portData;
	}
	
	/**
	 * Get input utilization curve pane
	 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel#getPortCurvePane(InterfaceStatsCollector)
	 * @param dataManager DataSource
	 * @return input curve pane
	 */
	public AbstractTimeSeriesPane getPortCurvePane(InterfaceStatsCollector dataManager) {
		// Runs during the superclass constructor, so it must use dataManager and not portData4.
		return new InputUtilCurvePane(getTitle(), dataManager);
	}
	/**
	 * Get input utilisation rate
	 * @return double, input utilization rate
	 */
	protected double getResult(Integer ifIndex) {
		return portData4.getInputUtilizationPercent(ifIndex);
	}
	/**
	 * Get chart title
	 * @return The chart title
	 */
	public String getTitle() {
		return MibBrowserUtil.getString(
				"InputUtilTimeSeriesChartPaneTilte", "Input Util");
	}

}
