/*
 * Builds a scrollable grid of port pie charts, one per ifIndex reported by the interface monitor.
 * The indexes are sorted, each pane is placed in a JGoodies FormLayout at most six across, and
 * LayoutFiller supplies fill components. Panes are kept in a map keyed by ifIndex, so listeners
 * and titles can be applied after construction. Loops here also depend on flags read from
 * PortChartPane.
 */
package com.fenbetix.app.mibbrowser.chart2;

import com.fenbetix.util.LayoutFiller;
import com.fenbetix.util.IfTypes;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PortPieChartsPanel extends JPanel {
	
	private InterfaceMonitor _collector;

	/**
	 * Keys are Integer ifIndex values and values are PortPieChartPane instances, filled while the
	 * grid is built.
	 */
	private Map _checker2ChartPaneMap = new HashMap();
	public static final int NUM_OF_NODES_PER_ROW = 6;

	public PortPieChartsPanel(InterfaceMonitor collector) {
		super(new BorderLayout());
		_collector = collector;
		JScrollPane portComponentPane = createPortPieChartPane();
		add(portComponentPane, BorderLayout.CENTER);
	}

	private JScrollPane createPortPieChartPane() {
		boolean c2 = PortChartPane.getInvertFlag();
		List ifIndexes = _collector.getIfIndex2CheckerMapKeys();
		// With getInvertFlag() false and no indexes, a label replaces the grid and the map stays
		// empty.
		if (!c2 && ifIndexes.size() == 0) {
			JLabel label = new JLabel("<html><h1>No data available.</h1></html>");
			return new JScrollPane(label);
		}
		// Sorts the list returned by the monitor in place, so panes appear in ascending ifIndex
		// order.
		Collections.sort(ifIndexes);
		JPanel fillPane = new JPanel();
		FormLayout layout = getFormLayout(ifIndexes.size());
		CellConstraints constraints = new CellConstraints();
		fillPane.setLayout(layout);
		boolean c1 = c2;
		int j = 0;
		int count = ifIndexes.size();
		while (true) {
			if (j < count) {
				Integer ifIndex = (Integer) ifIndexes.get(j);
				PortPieChartPane pane = new PortPieChartPane(MibBrowserUtil.getString(
						"BandwidthUtilTitle", "Bandwidth Utilization"), ifIndex,
						_collector.getIpAddress(ifIndex), getPortToolTip(ifIndex));

				// Panes go in even cells; for j = 7 the column is ((7 % 6) + 1) * 2 = 4 and the
				// row is ((7 / 6) + 1) * 2 = 4.
				fillPane.add(pane,
						constraints.xy(((j % NUM_OF_NODES_PER_ROW) + 1) * 2, ((j / NUM_OF_NODES_PER_ROW) + 1) * 2));
				_checker2ChartPaneMap.put(ifIndex, pane);
				j++;
				// with the flag set only the first pane is added and no fillers follow
				if (c1)
					break;
				continue;
			}
			// Fill components are added only after every pane has been placed.
			fillComponents(fillPane, ifIndexes.size());
			break;
		}
		JScrollPane scrollPane = new JScrollPane(fillPane);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/**
	 * Every pane gets the same list; HashMap iteration order is unspecified, so panes are set up
	 * in no fixed order.
	 */
	public void initPortPieChartListeners(List availableIfIndexes) {
		boolean c1 = PortChartPane.isNotInverted();
		Iterator iterator = _checker2ChartPaneMap.values().iterator();
		while (iterator.hasNext()) {
			PortPieChartPane portPieChartPane = (PortPieChartPane) iterator.next();
			portPieChartPane.initListeners(availableIfIndexes);
			if (!c1)
				break;
		}
	}

	/**
	 * setTitleLabelText is empty, so this currently changes nothing on screen.
	 */
	public void setPortPieChartPaneTitle(String title) {
		boolean c1 = PortChartPane.isNotInverted();
		Iterator iterator = _checker2ChartPaneMap.values().iterator();
		while (iterator.hasNext()) {
			PortPieChartPane portPieChartPane = (PortPieChartPane) iterator.next();
			portPieChartPane.setTitleLabelText(title);
			if (!c1)
				break;
		}
	}



	/**
	 * With isNotInverted() true and 14 channels, numOfRows is 2 and the last-row count is 6, so
	 * columns holds 1 to 12 and rows holds 1 to 6. With 4 channels, columns holds 1 to 8 and rows
	 * holds 1 to 2.
	 */
	private void fillComponents(final JPanel panel, final int totalNumberOfChannels) {
		boolean c1 = PortChartPane.isNotInverted();
		final int numOfRows = totalNumberOfChannels / NUM_OF_NODES_PER_ROW;
		final int numOfChannelsInLastRow;
		if (c1) {
			if (numOfRows > 0) {
				numOfChannelsInLastRow = NUM_OF_NODES_PER_ROW;
			} else {
				numOfChannelsInLastRow = totalNumberOfChannels % NUM_OF_NODES_PER_ROW;
			}
		} else {
			numOfChannelsInLastRow = numOfRows % NUM_OF_NODES_PER_ROW;
		}
		// 1-based column and row indexes handed to the filler
		int[] columns = new int[numOfChannelsInLastRow * 2];
		int[] rows = new int[(numOfRows + 1) * 2];
		int i = 0;
		while (true) {
			if (i < columns.length) {
				columns[i] = i + 1;
				i++;
				if (!c1)
					break;
				continue;
			}
			i = 0;
			break;
		}
		while (i < rows.length) {
			rows[i] = i + 1;
			i++;
			if (!c1)
				return;
		}
		LayoutFiller.addFillComponents(panel, columns, rows);
	}

	/**
	 * Each grid slot takes two column specs and two row specs, matching the even cell indexes used
	 * for panes. For 14 channels with getInvertFlag() false this gives 12 column specs and (14 / 6
	 * + 1) * 2 = 6 row specs. That covers the last pane, j = 13, at row (13 / 6 + 1) * 2 = 6.
	 */
	private FormLayout getFormLayout(final int totalNumberOfChannels) {
		boolean c2 = PortChartPane.getInvertFlag();
		StringBuilder col = new StringBuilder();
		StringBuilder row = new StringBuilder();
		int nRows = totalNumberOfChannels / NUM_OF_NODES_PER_ROW;
		final int numOfChannels;
		if (!c2) {
			if (nRows > 0) {
				numOfChannels = NUM_OF_NODES_PER_ROW;
			} else {
				numOfChannels = totalNumberOfChannels % NUM_OF_NODES_PER_ROW;
			}
		} else {
			numOfChannels = nRows % NUM_OF_NODES_PER_ROW;
		}
		final int numOfRowSpecs = totalNumberOfChannels / NUM_OF_NODES_PER_ROW + 1;
		int i = 0;
		while (i < numOfChannels) {
			col.append("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE");
			if (c2)
				break;
			if (i != numOfChannels - 1) {
				col.append(",");
			}
			i++;
		}
		int j = 0;
		while (j < numOfRowSpecs) {
			row.append("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE");
			if (c2)
				break;
			if (j != numOfRowSpecs - 1) {
				row.append(",");
			}
			j++;
		}
		return new FormLayout(col.toString(), row.toString());
	}

	private String getPortToolTip(final Integer ifIndex) {
		StringBuffer toolTipBuf = new StringBuffer();
		// The speed string must parse as a number; dividing by 1,000,000 turns "100000000" into
		// 100.0, shown as Mbps.
		double ifSpeedValue = Double.parseDouble(_collector.getIfSpeed(ifIndex)) / 1000000;
		toolTipBuf.append("<html>").append("<font color=green>");

		
		toolTipBuf.append("&nbsp;").append("IP Address").append(":").append("&nbsp;")
				.append(_collector.getIpAdderss(ifIndex)).append("<br>");
		
		toolTipBuf.append("&nbsp;").append("ifIndex").append(":").append("&nbsp;").append(ifIndex).append(
				"<br>");
		toolTipBuf.append("&nbsp;").append("ifDescr").append(":").append("&nbsp;").append(
				_collector.getIfDescr(ifIndex)).append("<br>");
		toolTipBuf.append("&nbsp;").append("ifType").append(":").append("&nbsp;").append(
				IfTypes.getTypeString(_collector.getIfType(ifIndex))).append("<br>");
		toolTipBuf.append("&nbsp;").append("ifSpeed").append(":").append("&nbsp;").append(
				String.valueOf(ifSpeedValue)).append(" Mbps").append("<br>");
		// No line break follows the physical address, since it is the last entry.
		toolTipBuf.append("&nbsp;").append("ifPhysAdress").append(":").append("&nbsp;").append(
				_collector.getIfPhysAddress(ifIndex));
		toolTipBuf.append("&nbsp;").append("</font>").append("</html>");
		return toolTipBuf.toString();
	}

	/**
	 * Returns the live map, so changes made by callers affect this panel's later listener and
	 * title passes.
	 */
	public Map getChecker2ChartPaneMap() {
		return _checker2ChartPaneMap;
	}

}
