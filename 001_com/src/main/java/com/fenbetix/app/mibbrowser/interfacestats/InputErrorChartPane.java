package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * 
 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel
 */
public class InputErrorChartPane extends AbstractPortChartPanel {

	/**
	 * Set only after the superclass constructor returns, so it is not used while the curve pane is
	 * built.
	 */
	private InterfaceStatsCollector portData3;

	/**
	 * Constructor for all port tab
	 * @param pieChartPanes
	 *            all pie chart pane
	 * @param portData
	 *            DataSource
	 */
	public InputErrorChartPane(Map pieChartPanes, 
			InterfaceStatsCollector portData) {
		super(pieChartPanes, portData);
		portData3 = portData;
	}
	
	/**
	 * Constructor for specified port curve data pane
	 * @param portData
	 * 		 DataSource
	 */
	public InputErrorChartPane(InterfaceStatsCollector portData) {
		super(portData);
		portData3 = portData;
	}
	/**
	 * Get input error curve pane
	 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel#getPortCurvePane(InterfaceStatsCollector)
	 * @param dataManager
	 * 			DataSource
	 * @return input error curve pane
	 */
	public AbstractTimeSeriesPane getPortCurvePane(InterfaceStatsCollector dataManager) {
		// Runs during the superclass constructor, so it must use dataManager and not portData3.
		return new InputErrorCurvePane(getTitle(), dataManager);
	}


	/**
	 * Get input error rate
	 * @return double error rate 
	 */
	protected double getResult(Integer ifIndex) {
		return this.portData3.getInputErrorPercent(ifIndex);
	}

	/**
	 * Get chart title
	 * @return The chart title
	 */
	public String getTitle() {
		return MibBrowserUtil.getString(
				"InputErrorPercentChartPaneTitle", "Input Error %");
	}

}
