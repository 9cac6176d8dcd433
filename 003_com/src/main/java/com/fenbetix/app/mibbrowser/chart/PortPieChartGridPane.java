/*
 * Builds a scrollable grid of per-interface pie charts, six to a row, from the interfaces an
 * InterfaceMonitor reports. The constructor asks the monitor for its ifIndex list and sorts it. It
 * sizes a FormLayout to fit, then adds one PortPieChartPane per index, each with a tooltip built
 * from the monitor's interface data. Each pane is kept in a map keyed by ifIndex, which the public
 * methods walk to wire listeners or set titles; the panes exist only once the constructor has run.
 * When PortChartPane's lookup key is set, those loops stop after the first pane.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.InterfaceTypes;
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
import javax.swing.ScrollPaneConstants;

public class PortPieChartGridPane extends JPanel
{
    /**
     * Source of the ifIndex list and of every per-interface value that the tooltips and panes
     * show.
     */
    private InterfaceMonitor _collector;

    /**
     * Maps each ifIndex (Integer) to its PortPieChartPane and is filled while the grid is built;
     * as a HashMap it iterates in no set order, not in the sorted ifIndex order.
     */
    private Map _checker2ChartPaneMap;

    /**
     * Grid width; the layout arithmetic below uses the literal 6 for the same value.
     */
    public static final int NUM_OF_NODES_PER_ROW = 6;

    public PortPieChartGridPane(InterfaceMonitor collector)
    {
        super(new BorderLayout());
        this._checker2ChartPaneMap = new HashMap();

        this._collector = collector;
        add(createPortPieChartPane(), BorderLayout.CENTER);
    }



    private JScrollPane createPortPieChartPane()
    {
    	 String lookupkey = PortChartPane.getLookupKey();

    	List allNodesIfIndex = this._collector.getIfIndex2CheckerMapKeys();
    	// With no lookup key and no interfaces, a placeholder label replaces the grid, and no
    	// layout or filler is built.
    	if (lookupkey == null && allNodesIfIndex.size() == 0) {
    		return new JScrollPane(new JLabel("<html><h1>No data available.</h1></html>"));
    	}
    	// Sorts in place so the grid runs in ifIndex order; the elements are cast to Integer
    	// below, so the list must hold Integers.
    	Collections.sort(allNodesIfIndex);
    	JPanel panel = new JPanel();
    	FormLayout layout = getFormLayout(allNodesIfIndex.size());
    	CellConstraints cc = new CellConstraints();
    	panel.setLayout(layout);
    	int i = 0;
    	for (int ii = allNodesIfIndex.size(); i < ii; i++) {
    		Integer ifIndex = (Integer) allNodesIfIndex.get(i);
    		PortPieChartPane portPieChartPane = new PortPieChartPane(MibBrowserUtil.getString("BandwidthUtilTitle", "Bandwidth Utilization"), ifIndex,
    				this._collector.getIpAddress(ifIndex), getPortToolTip(ifIndex));
    		// Shift binds looser than +, so nodes sit only on even cells: column ((i % 6) + 1) * 2
    		// and row ((i / 6) + 1) * 2. For i = 7 that is column 4, row 4, the second node of the
    		// second row; the odd columns and rows lie between the nodes.
    		panel.add(portPieChartPane, cc.xy(i % 6 + 1 << 1, (i / 6 + 1 << 1)));
    		this._checker2ChartPaneMap.put(ifIndex, portPieChartPane);
    		if (lookupkey != null) break; 
    	}
    	// With no lookup key, every column and row index of the grid is handed to LayoutFiller.
    	if (lookupkey == null || allNodesIfIndex.size() == 0) {
    		fillComponents(panel, allNodesIfIndex.size());
    	}

    	JScrollPane sp = new JScrollPane(panel);
    	sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    	sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	return sp;
    }

    /**
     * Gives every pane the same listener list through initListeners. Each call registers new
     * listeners, so calling it twice registers them twice. With a lookup key, only the first pane
     * in map order is wired.
     */
    public void initPortPieChartListeners(List listeners)
    {
    	 String lookupkey = PortChartPane.getLookupKey();

     Iterator it = _checker2ChartPaneMap.values().iterator();
     while (it.hasNext()) { 
     	((PortPieChartPane) it.next()).initListeners(listeners);
     	if (lookupkey != null) return; 
     }
     return;
    }

    /**
     * Forwards one title to each pane in map order, or only to the first pane when a lookup key is
     * set.
     */
    public void setPortPieChartPaneTitle(String title)
    {
    	String lookupkey = PortChartPane.getLookupKey();
    	for (Iterator it = this._checker2ChartPaneMap.values().iterator(); it.hasNext();)
    	{
    		((PortPieChartPane) it.next()).setTitleLabelText(title);
    		if (lookupkey == null) continue;  break;
    	}
    }

    /**
     * Builds 1-based column and row index arrays for LayoutFiller. The column count repeats
     * getFormLayout's arithmetic so both stay in step: with no lookup key it is min(n, 6) node
     * pairs, so n = 4 gives 1..8 and n = 14 gives 1..12. Rows are (n / 6 + 1) pairs, so n = 14
     * gives 1..6.
     */
    private void fillComponents(JPanel parent, int allNodesNum)
    {
        String lookupkey = PortChartPane.getLookupKey();


        int complementNodeNum = 0;
        if ((lookupkey != null ? 1 : allNodesNum / 6) <= 0) { if (lookupkey == null) complementNodeNum = allNodesNum % 6;  } else
            complementNodeNum = lookupkey != null ? allNodesNum / 6 % 6 : 6;
        int[] colsIdex;
        int col = 0;
        for (int ii = (colsIdex = new int[complementNodeNum * 2]).length; col < ii; col++)
        {
            colsIdex[col] = (col + 1);
            if (lookupkey != null) break;
            if (lookupkey == null) {
                continue;
            }
        }
        col = 0;
        int[] rowsIndex = new int[(allNodesNum / 6 + 1) * 2];
        for (int ii = rowsIndex.length; col < ii; col++)
        {
            rowsIndex[col] = (col + 1);
            if (lookupkey != null) return; 
            if (lookupkey != null) break;
        }
        LayoutFiller.addFillComponents(parent, colsIdex, rowsIndex);
    }

    /**
     * The first builder's string is passed to FormLayout as the column spec and the second as the
     * row spec, with two FILL:DEFAULT:NONE specs per node on each axis. With no lookup key and n =
     * 8, columns are 6 pairs (12 specs) and rows are 8 / 6 + 1 = 2 pairs (4 specs), enough for the
     * last node at column 4, row 4. When n is a multiple of 6, one empty row pair is still added.
     */
    private FormLayout getFormLayout(int allNodesNum)
    {
        String cols = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
        String lookupkey = PortChartPane.getLookupKey();
        StringBuilder rowsBuilder = new StringBuilder();


        int complementNodeNum = 0;
        if ((lookupkey != null ? 1 : allNodesNum / 6) <= 0) { if (lookupkey == null) complementNodeNum = allNodesNum % 6;  } else {
            complementNodeNum = lookupkey != null ? allNodesNum / 6 % 6 : 6;
        }
        int i = 0;
        for (int ii = complementNodeNum; i < ii; i++) {
            rowsBuilder.append(cols);
            if (lookupkey != null) break;
            // Commas go only between specs, never after the last one.
            if (i != complementNodeNum - 1) {
                rowsBuilder.append(",");
            }
        }
        StringBuilder colsBuilder = new StringBuilder();
        i = 0;
        for (int ii = allNodesNum / 6 + 1; i < ii; i++)
        {
            colsBuilder.append(cols);
            if (lookupkey != null) break;
            if (lookupkey == null) {
                if (i != allNodesNum / 6) {
                    colsBuilder.append(",");
                }
            }
        }
        return new FormLayout(rowsBuilder.toString(), colsBuilder.toString());
    }

    /**
     * Builds the HTML tooltip that a pane shares across its components. ifSpeed arrives as a
     * string and is divided by 1,000,000 to print Mbps, so "100000000" shows as 100.0 Mbps. A
     * non-numeric string makes Double.parseDouble throw NumberFormatException, and a null one
     * throws NullPointerException, which aborts the grid's construction.
     */
    private String getPortToolTip(Integer ifIndex)
    {
        StringBuffer toolTipBuilder = new StringBuffer();

        String ifSpeedStr = this._collector.getIfSpeed(ifIndex);

        double ifSpeedValue = Double.parseDouble(ifSpeedStr);


        ifSpeedValue /= 1000000.0D;
        toolTipBuilder.append("<html>").append("<font color=green>");


        toolTipBuilder.append("&nbsp;").append("IP Address").append(":").append("&nbsp;").append(this._collector.getIpAdderss(ifIndex)).append("<br>");


        toolTipBuilder.append("&nbsp;").append("ifIndex").append(":").append("&nbsp;").append(ifIndex).append("<br>");


        toolTipBuilder.append("&nbsp;").append("ifDescr").append(":").append("&nbsp;").append(this._collector.getIfDescr(ifIndex)).append("<br>");


        toolTipBuilder
                .append("&nbsp;")
                .append("ifType")
                .append(":")
                .append("&nbsp;")
                .append(InterfaceTypes.getTypeString(this._collector.getIfType(ifIndex)))
                .append("<br>");


        toolTipBuilder.append("&nbsp;").append("ifSpeed").append(":").append("&nbsp;").append(String.valueOf(ifSpeedValue)).append(" Mbps").append("<br>");

        toolTipBuilder.append("&nbsp;").append("ifPhysAdress").append(":").append("&nbsp;").append(this._collector.getIfPhysAddress(ifIndex));


        toolTipBuilder.append("&nbsp;").append("</font>").append("</html>");
        return toolTipBuilder.toString();
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect this pane's later
     * listener and title calls.
     */
    public Map getChecker2ChartPaneMap()
    {
        return _checker2ChartPaneMap;
    }
}
