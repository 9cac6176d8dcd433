package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * 
 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel
 */
public class OutputUtilChartPane extends AbstractPortChartPanel {

	/**
	 * Set only after the superclass constructor returns, so getPortCurvePane relies on its
	 * argument.
	 */
	private InterfaceStatsCollector portData6;

	/**
	 * Constructor for all port tab
	 * @param pieChartPanes
	 *            all pie chart pane
	 * @param portData
	 *            DataSource
	 */
	public OutputUtilChartPane(Map pieChartPanes,
			InterfaceStatsCollector portData) {
		super(pieChartPanes, portData);
		portData6 = portData;
	}
	/**
	 * Constructor for specified port curve data pane
	 * @param portData
	 * 		 DataSource
	 */
	public OutputUtilChartPane(InterfaceStatsCollector portData) {
		super(portData);
		portData6 = portData;
	}
	
	/**
	 * Get output utilization curve pane
	 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel#getPortCurvePane(InterfaceStatsCollector)
	 * @param dataManager DataSource
	 * @return output curve pane
	 */
	public AbstractTimeSeriesPane getPortCurvePane(InterfaceStatsCollector dataManager) {
		// Runs during the superclass constructor, so it must use dataManager and not portData6.
		return new PortTimeSeriesPane(getTitle(), dataManager);
	}
	/**
	 * Get output utilisation rate
	 * @return double, output utilisation rate
	 */
	protected double getResult(Integer ifIndex) {
		return portData6.getOutputUtilizationPercent(ifIndex);
	}
	
	/**
	 * An overload, not an override. The base class calls only getResult(Integer).
	 */
	protected double getResult(InterfaceStats stats) {
		return stats.getOutputUtilizationPercent();
	}
	
	/**
	 * Get chart title
	 * @return The chart title
	 */
	public String getTitle() {
		return MibBrowserUtil.getString(
				"OutputUtilTimeSeriesChartPaneTitle", "Output Util");
	}
}
