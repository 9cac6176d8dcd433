/*
 * Lays out one PortPieChartPane per interface index known to the client handler, in a scrollable
 * grid six tiles wide, sorted by ifIndex. The constructor builds the whole grid at once, and the
 * tiles are recorded in a map from ifIndex to tile. Listeners are wired later through
 * initPortPieChartListeners, which hands a window list to each tile. If the handler reports no
 * indices, a "No data available" label is shown instead and the map stays empty.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.IfType;
import com.fenbetix.util.LayoutFiller;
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

/**
 * Panel showing one pie chart per port.
 */
public class PortPieChartsPanel extends JPanel {
	/**
	 * port pie chart pane collector
	 */
	private ClientHandler _collector;		
	
	// ifIndex -> PortPieChartPane
	private Map _checker2ChartPaneMap = new HashMap();
	
	/**
	 * Tiles per grid row; the layout, placement and filler code all derive columns and rows from
	 * this value.
	 */
	public static final int NUM_OF_NODES_PER_ROW = 6;
	
	/**
	 * The grid is built during construction, so the collector must already hold its interface
	 * data.
	 */
	public PortPieChartsPanel(ClientHandler collector)
	{
		super(new BorderLayout());
		_collector = collector;		
		this.add(createPortPieChartPane(), BorderLayout.CENTER);
	}

	/**
	 * create port pie chart pane
	 */
	private JScrollPane createPortPieChartPane()
	{	
		List checkersMapKeys = _collector.getIfIndex2CheckerMapKeys();
		// With no keys the method returns early, so the map stays empty and the listener and title
		// methods then do nothing.
		if(checkersMapKeys.size() == 0)
		{
			return new JScrollPane(new JLabel(
				"<html><h1>No data available.</h1></html>"));
		}			
		
		// sorted by ifIndex
		Collections.sort(checkersMapKeys);
		
		JPanel panel = new JPanel();
		FormLayout layout = getFormLayout(checkersMapKeys.size());
		CellConstraints cellConstraints = new CellConstraints();
		panel.setLayout(layout);
		PortPieChartPane portPieChartPane = null;
		for(int i = 0, iSize = checkersMapKeys.size(); i < iSize; i++)
		{
			Integer ifIndex = (Integer) checkersMapKeys.get(i);
			// Each key is cast to Integer, so the handler's key list must hold Integers for the
			// cast here and for the sort above.
			portPieChartPane = new PortPieChartPane(MibBrowserUtil.getString("BandwidthUtilTitle", "Bandwidth Utilization"),
					ifIndex, _collector.getIpAddress(ifIndex), getPortToolTip(ifIndex));
			
			// colIndex: 2*ColIndex
			int colIndex = (i%NUM_OF_NODES_PER_ROW) + 1;
			int rowIndex = (i/NUM_OF_NODES_PER_ROW) + 1; 
			panel.add(portPieChartPane, cellConstraints.xy(colIndex * 2, rowIndex * 2));
			// Keys come from a map key list, so each ifIndex gets exactly one tile in the map.
			_checker2ChartPaneMap.put(ifIndex, portPieChartPane);
		}
		// fill components with filler panel
		fillComponents(panel, checkersMapKeys.size());
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}
	
	/**
	 * init all port pie chart pane listeners
	 */
	public void initPortPieChartListeners(List windowsList)
	{
		// HashMap iteration order is unspecified, so tiles are not visited in ifIndex order.
		for(Iterator iter = _checker2ChartPaneMap.values().iterator(); iter.hasNext();)
		{
			PortPieChartPane portPieChartPane = (PortPieChartPane) iter.next();
			portPieChartPane.initListeners(windowsList);
		}
	}
	
	/**
	 * set Port Pie Chart Pane title
	 * @param title
	 */
	public void setPortPieChartPaneTitle(String title)
	{
		for(Iterator iter = _checker2ChartPaneMap.values().iterator(); iter.hasNext();)
		{
			PortPieChartPane portPieChartPane = (PortPieChartPane) iter.next();		
			portPieChartPane.setTitleLabelText(title);
		}		
	}

	private void fillComponents(JPanel panel, int size)
	{		
		// A full row is used once there are at least six tiles; otherwise there are only as many
		// columns as tiles, for example 3 tiles give 3 and 8 tiles give 6.
		int columnSpan = size/NUM_OF_NODES_PER_ROW > 0 ? NUM_OF_NODES_PER_ROW : size%NUM_OF_NODES_PER_ROW;
		

		int[] cols = new int[columnSpan * 2];		
		for(int i = 0; i < cols.length; i++)
		{
			cols[i] = i + 1;
		}
		
		// There are two layout rows per tile row plus one extra pair; for example, 8 tiles give 2
		// * (1 + 1) = 4 rows, and exactly 6 tiles also give 4, with the second pair left empty.
		int[] rows = new int[2 * (size/NUM_OF_NODES_PER_ROW + 1)];		
		for(int i = 0; i < rows.length; i++)
		{
			rows[i] = i + 1;
		}
		
		LayoutFiller.addFillComponents(panel, cols, rows);
	}

	

	private FormLayout getFormLayout(int size)
	{
		// The column count is computed the same way as in fillComponents, so the filler indices
		// and the layout spec agree.
		int columnSpan = size/NUM_OF_NODES_PER_ROW > 0 ? NUM_OF_NODES_PER_ROW : size%NUM_OF_NODES_PER_ROW;
		StringBuilder columnsSpec = new StringBuilder();
		StringBuilder rowsSpec = new StringBuilder();
		for(int i = 0; i < columnSpan; i++)
		{
			// Each tile column adds two FILL:DEFAULT:NONE columns, one for the gap and one for the
			// tile.
			columnsSpec.append("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE");
			if(i != columnSpan - 1)
			{
				columnsSpec.append(",");
			}			
		}
		
		// The row count uses the same formula as fillComponents, giving two spec rows for each
		// step.
		int rowSpan =  size/NUM_OF_NODES_PER_ROW + 1;
		for(int i = 0; i < rowSpan; i++)
		{
			rowsSpec.append("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE");
			if(i != rowSpan - 1)
			{
				rowsSpec.append(",");
			}			
		}
		
		return new FormLayout(columnsSpec.toString(), rowsSpec.toString());
	}

	
	
	private String getPortToolTip(Integer ifIndex)
	{
		StringBuffer toolTipBuffer = new StringBuffer();
		// ifSpeed must be a numeric string, or parseDouble throws; for example, "100000000"
		// becomes 100.0 Mbps.
		double ifSpeedMb = Double.parseDouble(_collector.getIfSpeed(ifIndex)) / 1000000;
		toolTipBuffer.append("<html>").append("<font color=green>");
		
		// Each line is wrapped in non-breaking spaces and ends with a br tag, so the tooltip
		// renders as a green multi-line HTML block.
		toolTipBuffer.append("&nbsp;").append("IP Address").append(":").append("&nbsp;").append(_collector.getIpAdderss(ifIndex)).append("<br>");		
		toolTipBuffer.append("&nbsp;").append("ifIndex").append(":").append("&nbsp;").append(ifIndex).append("<br>");
		toolTipBuffer.append("&nbsp;").append("ifDescr").append(":").append("&nbsp;").append(_collector.getIfDescr(ifIndex)).append("<br>");
		toolTipBuffer.append("&nbsp;").append("ifType").append(":").append("&nbsp;").append(IfType.getTypeString(_collector.getIfType(ifIndex))).append("<br>");
		toolTipBuffer.append("&nbsp;").append("ifSpeed").append(":").append("&nbsp;").append(ifSpeedMb).append(" Mbps").append("<br>");
		toolTipBuffer.append("&nbsp;").append("ifPhysAdress").append(":").append("&nbsp;").append(_collector.getIfPhysAddress(ifIndex));
		toolTipBuffer.append("&nbsp;").append("</font>").append("</html>");
		return toolTipBuffer.toString();
	}

	/**
	 * @return Map <Integer, PortPieChartPane>
	 */
	public Map getChecker2ChartPaneMap()
	{
		// This returns the live map rather than a copy, so changes made by callers affect which
		// tiles the loop methods visit.
		return _checker2ChartPaneMap;
	}
	
	

}
