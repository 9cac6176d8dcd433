/*
 * Lays out one PortPieChart per interface index from an InterfaceStatsCollector in a scrollable
 * JGoodies FormLayout grid, six charts per row, in ascending ifIndex order. Each chart sits at an
 * even column and row cell, leaving the odd cells as spacing, and filler components are added over
 * the grid's cells. The charts are kept in a map keyed by ifIndex. initPortPieChartListeners must
 * be called after construction to wire them up.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.util.FormUtil;
import com.fenbetix.util.IfTypeNames;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PortPieChartGrid extends JPanel
{
    private InterfaceStatsCollector dataSource;    
    //ifIndex - PortPieChart
    private Map chartPanes = new HashMap();
    public static final int NUM_OF_NODES_PER_ROW = 6;
    
    
    /**
     * The grid is built once here; ports the collector reports later do not appear.
     */
    public PortPieChartGrid(InterfaceStatsCollector dataSource)
    {        
        super(new BorderLayout());   
        this.dataSource = dataSource;             
        add(buildChartGrid(), BorderLayout.CENTER);
    }
    
    private JScrollPane buildChartGrid()
    {       
        //sorted
        List keys = dataSource.getIfIndex2CheckerMapKeys();
        // Keys are cast to Integer below, so every key must be an Integer. Sorting puts the charts
        // in ascending ifIndex order.
        Collections.sort(keys);      	
        
        JPanel result = new JPanel();
        FormLayout layout = buildFormLayout(keys.size());
        CellConstraints constraints = new CellConstraints();
        result.setLayout(layout);
        
        for(int i = 0, l = keys.size(); i < l; i++)
        {
            Integer ifIndex = (Integer)keys.get(i);            
            PortPieChart piePane = new PortPieChart(MibBrowserUtil.getString("BandwidthUtilTitle",
                    "Bandwidth Utilization"), ifIndex, dataSource.getIpAddress(ifIndex), buildTooltipHtml(ifIndex));
            // Example: item 7 gets column 7%6+1=2 and row 7/6+1=2, so it lands at cell (4,4), and
            // the odd column and row before it stay empty as gaps.
            int columnIndex =  (i % NUM_OF_NODES_PER_ROW) + 1;
            int rowIndex = (i / NUM_OF_NODES_PER_ROW) +1;
            result.add(piePane, constraints.xy(2 * columnIndex, 2 * rowIndex));     
            chartPanes.put(ifIndex, piePane);
        } 
     
        addFillerComponents(result, keys.size()); 
	
        JScrollPane scroller = new JScrollPane(result);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return scroller;      
    }
    
    public void initPortPieChartListeners(List monitorButtonListeners)
    {
        for(Iterator it = chartPanes.values().iterator(); it.hasNext();)
        {
            // Each call adds new listeners to every chart, so this is meant to run once.
            PortPieChart piePane = (PortPieChart)it.next();          
            piePane.initListeners(monitorButtonListeners);
        }
    }
    
    public void setPortPieChartPaneTitle(String title)
    {
        for(Iterator it = chartPanes.values().iterator(); it.hasNext();)
        {
            PortPieChart piePane = (PortPieChart)it.next();
            piePane.setTitleLabelText(title);
        }
    }
    
    /**
     * Adds the filler components that make it look like the first row has the same
     * number of columns as all the other rows in the grid. Therefore in case of fewer
     * ports in first row these Filler components are needed for drawing the bottom
     * and top of the Titled boxes.
     * @param p The container JPanel in which the filler components are added
     * @param size: number of elements 
     */
    private void addFillerComponents(JPanel p, int size)
    {
        // These counts mirror buildFormLayout, so the arrays cover exactly the layout's cells. For
        // 8 ports, 6 columns and 2 rows give column indexes 1..12 and row indexes 1..4.
        int tnumRows = size/NUM_OF_NODES_PER_ROW;
        int columnCount = (tnumRows > 0) ? NUM_OF_NODES_PER_ROW
                : size % NUM_OF_NODES_PER_ROW;
        
        int[] columns = new int[columnCount * 2];
        int[] rows = new int[(size/ NUM_OF_NODES_PER_ROW + 1)* 2];
   
        for (int i = 0; i < columns.length; i++)
            columns[i] = i + 1;
        
        for (int i = 0; i < rows.length; i++)
            rows[i] = i + 1;
        
        // Finally adding the filler components that make it look all rows have same
        // number of columns
        FormUtil.addFillComponents(p, columns, rows);
    }

    /**
     * Each spec string holds two cells, so every chart slot is a gap cell followed by the chart
     * cell. There are 6 column slots once there are at least 6 ports, otherwise one per port. Rows
     * are size/6+1, so 12 ports give 3 row slots, and the last is empty. At least one port is
     * required: with none, the column buffer stays empty and deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException.
     */
    private FormLayout buildFormLayout(int size)
    {       
        final String fillSpecColumn = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
        final String fillSpecRow = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
        StringBuffer columnSpecBuffer = new StringBuffer();
        StringBuffer rowSpecBuffer = new StringBuffer();
        
        int tnumRows = size/NUM_OF_NODES_PER_ROW;
        int columnCount = (tnumRows > 0) ? NUM_OF_NODES_PER_ROW
                : size % NUM_OF_NODES_PER_ROW;
        int rowCount = size/ NUM_OF_NODES_PER_ROW + 1;
        for(int i = 0; i < columnCount; i++)
        {
            columnSpecBuffer.append(fillSpecColumn).append(",");
        }
        
        //Row大小是按两个fill计算的
        for(int i = 0; i < rowCount; i++)
        {
            rowSpecBuffer.append(fillSpecRow).append(",");
        }
                 
        // Drops the trailing comma the loops leave behind.
        columnSpecBuffer.deleteCharAt(columnSpecBuffer.length() -1);
        rowSpecBuffer.deleteCharAt(rowSpecBuffer.length() -1);
        FormLayout layout = new FormLayout(columnSpecBuffer.toString(),
                rowSpecBuffer.toString());
        return layout;
    }
    
    private String buildTooltipHtml(Integer ifIndex)
    {
        StringBuffer buffer = new StringBuffer();
        // The speed string is parsed and divided by one million for display in Mbps, so
        // "100000000" shows as 100.0. A non-numeric string throws NumberFormatException out of the
        // constructor.
        double speed = Double.parseDouble(dataSource.getIfSpeed(ifIndex)) / 1000000d;
        buffer.append("<html>").append("<font color=green>");
        buffer.append("&nbsp;").append("IP Address").append(":")
            .append("&nbsp;").append(dataSource.getIpAdderss(ifIndex)).append("<br>");
        buffer.append("&nbsp;").append("ifIndex").append(":")
            .append("&nbsp;").append(ifIndex).append("<br>");
        buffer.append("&nbsp;").append("ifDescr").append(":")
            .append("&nbsp;").append(dataSource.getIfDescr(ifIndex)).append("<br>");
        buffer.append("&nbsp;").append("ifType").append(":").
            append("&nbsp;").append(IfTypeNames.getTypeString(dataSource.getIfType(ifIndex))).append("<br>");
        buffer.append("&nbsp;").append("ifSpeed").append(":").
            append("&nbsp;").append(String.valueOf(speed)).append(" Mbps").append("<br>");
        buffer.append("&nbsp;").append("ifPhysAdress").append(":").
            append("&nbsp;").append(dataSource.getIfPhysAddress(ifIndex));
        buffer.append("&nbsp;").append("</font>").append("</html>");
        return buffer.toString(); 
    }

	/**
	 * Returns the live ifIndex-to-PortPieChart map, not a copy.
	 */
	public Map getChecker2ChartPaneMap() {
		return chartPanes;
	}
}
