package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * 
 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel
 */

public class OutputErrorChartPane extends AbstractPortChartPanel {

	/**
	 * Set only after the superclass constructor returns, so it is not used while the curve pane is
	 * built.
	 */
	private InterfaceStatsCollector portData5;

	/**
	 * Constructor for all port tab
	 * @param pieChartPanes
	 *            all pie chart pane
	 * @param portData
	 *            DataSource
	 */
	public OutputErrorChartPane(Map pieChartPanes, 
			InterfaceStatsCollector portData) {
		super(pieChartPanes, portData);
		portData5 = portData;
	}
	
	/**
	 * Constructor for specified port curve data pane
	 * @param portData
	 * 		 DataSource
	 */
	public OutputErrorChartPane(InterfaceStatsCollector portData) {
		super(portData);
		portData5 = portData;
	}
	/**
	 * Get output error curve pane
	 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel#getPortCurvePane(InterfaceStatsCollector)
	 * @param dataManager DataSource
	 * @return output error curve pane
	 */
	public AbstractTimeSeriesPane getPortCurvePane(InterfaceStatsCollector dataManager) {
		// Runs during the superclass constructor, so it must use dataManager and not portData5.
		return new InterfaceChartPane(getTitle(), dataManager);
	}
	/**
	 * Get output error
	 * @return double, output error percent
	 */
	protected double getResult(Integer ifIndex) {
		return portData5.getOutputErrorPercent(ifIndex);
	}
	/**
	 * Get chart title
	 * @return The chart title
	 */
	public String getTitle() {
		return MibBrowserUtil.getString(
				"OutputErrorPercentChartPaneTitle", "Output Error %");
	}

}
