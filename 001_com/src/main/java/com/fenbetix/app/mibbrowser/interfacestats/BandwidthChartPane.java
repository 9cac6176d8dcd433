package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Map;

/**
 * 
 *         This class contains curve panel and pie chart related to bandwidth
 */
public class BandwidthChartPane extends AbstractPortChartPanel {
	
	/**
	 * Stays null until the superclass constructor has returned, which is why getPortCurvePane uses
	 * its argument.
	 */
	private InterfaceStatsCollector portData2;
	
	/**
	 * Constructor for 'all port' chart panel
	 * 
	 * @param pieChartPanes
	 *            All pie chart
	 * @param portData
	 *            data source
	 */
	public BandwidthChartPane(Map pieChartPanes,
			InterfaceStatsCollector portData) {
		super(pieChartPanes, portData);
		portData2 = portData;
	}

	/**
	 * Constructor for specified port chart panel
	 * 
	 * @param portData
	 *            data source
	 */
	public BandwidthChartPane(InterfaceStatsCollector portData) {
		super(portData);
		portData2 = portData;
	}

	/**
	 * 
	 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel#
	 *      getPortCurvePane(InterfaceStatsCollector)
	 */
	public AbstractTimeSeriesPane getPortCurvePane(InterfaceStatsCollector portData) {
		// Runs during the superclass constructor. getTitle reads only resource strings, so it can
		// be called then.
		return new BandwidthCurvePane(getTitle(), portData);
	}

	/**
	 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel#getResult(Integer)
	 */
	protected double getResult(Integer ifIndex) {
		return portData2.getBandwidthPercent(ifIndex);
	}

	/**
	 * 
	 * @see com.fenbetix.app.mibbrowser.interfacestats.AbstractPortChartPanel#getTitle()
	 */
	public String getTitle() {
		return MibBrowserUtil.getString("BandwidthTimeSeriesChartPaneTitle",
				"Bandwidth Util");
	}
}
