/*
 * Builds a scrollable grid of per-port pie charts, one PortPieChartPane for each interface index
 * the DataCollector reports, sorted ascending and laid out six to a row. The constructor builds
 * the whole grid once. getFormLayout sizes a JGoodies FormLayout with two columns and two rows per
 * chart, the loop places each chart in the even cell of its pair, and fillComponents then passes
 * every column and row number to FillerLayout. Created panes are kept in a map keyed by ifIndex,
 * so later calls can wire listeners into them and callers can reach them through
 * getChecker2ChartPaneMap. Tooltips are assembled from the collector's per-interface data.
 */
package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.util.FillerLayout;
import com.fenbetix.util.IfTypeUtil;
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

public class PortPieChartGrid extends JPanel
{
    private DataCollector _collector;
    /**
     * Maps each Integer ifIndex to the PortPieChartPane built for it; as a HashMap it gives the
     * panes back in no fixed order.
     */
    private Map _checker2ChartPaneMap = new HashMap();
    /**
     * Charts per row; every layout, placement and filler size below is derived from it.
     */
    public static final int NUM_OF_NODES_PER_ROW = 6;

    public PortPieChartGrid(DataCollector collector)
    {
        super(new BorderLayout());
        this._collector = collector;
        this.add(createPortPieChartPane(), BorderLayout.CENTER);
    }

    private JScrollPane createPortPieChartPane()
    {
        int[] f = AbstractPortChartPane.getFlags();
        // The sort below reorders this very list object, so its elements must all be Integers, as
        // the cast in the loop also assumes.
        List portList = this._collector.getIfIndex2CheckerMapKeys();
        if (f != null)
        {
            // With no ports, a single message label replaces the grid and no chart or layout is
            // built.
            if (portList.size() == 0)
            {
                JScrollPane scrollPane = new JScrollPane(new JLabel("<html><h1>No data available.</h1></html>"));
                return scrollPane;
            }
        }

        Collections.sort(portList);

        JPanel pieChartContainer = new JPanel();

        FormLayout layout = getFormLayout(portList.size());
        CellConstraints cc = new CellConstraints();
        pieChartContainer.setLayout(layout);

        String ipAddr = null;
        int numOfRow = 0;
        int numOfCol = 0;
        int count = 0;
        for (int i = 0, j = portList.size(); i < j; i++)
        {
             Integer index = (Integer) portList.get(i);
             ipAddr = this._collector.getIpAddress(index);
             PortPieChartPane pieChart = new PortPieChartPane(MibBrowserUtil.getString("BandwidthUtilTitle", "Bandwidth Utilization"), index,
                                                              ipAddr, getPortToolTip(index));

             // Each chart takes the second cell of its two-row, two-column block, leaving the odd
             // cells as gaps. For i = 7, row block 7 / 6 = 1 gives row (1 + 1) * 2 = 4, and column
             // block 7 % 6 = 1 gives column 4; count only holds the intermediate block number.
             count = (numOfRow = i / NUM_OF_NODES_PER_ROW) + 1;
             numOfRow = count * 2;

             count = ((numOfCol = i % NUM_OF_NODES_PER_ROW) + 1);
             numOfCol = count * 2;

             pieChartContainer.add(pieChart, cc.xy(numOfCol, numOfRow));
            // Registering under the ifIndex is what lets initPortPieChartListeners and
            // setPortPieChartPaneTitle reach every pane later.
            this._checker2ChartPaneMap.put(index, pieChart);
            if (f == null) break;
        }

        //add some filler nodes to make the pie chart looks nicer
        this.fillComponents(pieChartContainer, portList.size());
        //end of fillering
        
        JScrollPane scrollPane = new JScrollPane(pieChartContainer);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    /**
     * Must run after construction, since the map is filled there; each call adds new listeners to
     * the panes rather than replacing earlier ones.
     */
    public void initPortPieChartListeners(List array)
    {
        int[] f = AbstractPortChartPane.getFlags();
        for (Iterator it = this._checker2ChartPaneMap.values().iterator(); it.hasNext();)
        {
            ((PortPieChartPane) it.next()).initListeners(array);
            if (f == null) break;
        }
    }

    public void setPortPieChartPaneTitle(String title)
    {
        int[] f = AbstractPortChartPane.getFlags();
        for (Iterator it = this._checker2ChartPaneMap.values().iterator(); it.hasNext();)
        {
            PortPieChartPane pane = (PortPieChartPane) it.next();
            pane.setTitleLabelText(title);
            if (f == null) break;
        }
    }

    /**
     * Builds x = 1..2 * columns and y = 1..2 * rows, the same sizes getFormLayout uses, and passes
     * both to FillerLayout; with 8 ports that is x = 1..12 and y = 1..4.
     */
    private void fillComponents(JPanel pieChartContainer, int totalCount)
    {
        int[] f = AbstractPortChartPane.getFlags();
        int count;
        if (f != null)
        {
            count = totalCount / NUM_OF_NODES_PER_ROW;
            if (count > 0)
            {
                count = NUM_OF_NODES_PER_ROW;
            }
            else
            {
                count = totalCount % NUM_OF_NODES_PER_ROW;
            }
        }
        else
        {count = (totalCount / NUM_OF_NODES_PER_ROW) % NUM_OF_NODES_PER_ROW;}
        count *= 2;

        int[] x = new int[count];
        int[] y = new int[2 * ((totalCount / NUM_OF_NODES_PER_ROW) + 1)];
        for (int i = 0; i < count; i++)
        {
            x[i] = i + 1;
            if (f == null) break;
        }
        for (int i = 0; i < y.length; i++)
        {
            y[i] = i + 1;
            if (f == null) return;
        }
        FillerLayout.addFillComponents(pieChartContainer, x, y);
    }

    /**
     * Produces one FILL:DEFAULT:NONE pair per chart column and per chart row. Columns are 6 once
     * there is at least one full row, otherwise totalCount % 6; rows are totalCount / 6 + 1. For 4
     * ports that gives 8 column specs and 2 row specs; for 12 ports it gives 3 row pairs although
     * only two rows of charts exist, so the last pair stays empty.
     */
    private FormLayout getFormLayout(int totalCount)
    {
        int[] f = AbstractPortChartPane.getFlags();
        String col = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
        String row = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
        StringBuilder colSpecBuffer = new StringBuilder();
        StringBuilder rowSpecBuffer = new StringBuilder();
        int numOfColumns;
        if (f != null)
        {
            int count = totalCount / NUM_OF_NODES_PER_ROW;
            if (count > 0)
            {
                numOfColumns = NUM_OF_NODES_PER_ROW;
            }
            else
            {
                numOfColumns = totalCount % NUM_OF_NODES_PER_ROW;
            }
        }
        else
        {numOfColumns = (totalCount / NUM_OF_NODES_PER_ROW) % NUM_OF_NODES_PER_ROW;}
        int numOfRows = (totalCount / NUM_OF_NODES_PER_ROW) + 1;

        for (int i = 0; i < numOfColumns; i++)
        {
            colSpecBuffer.append("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE");
            if (f == null) break;
            // The comma goes only between pairs, so the spec string has no trailing separator.
            if (i != numOfColumns - 1)
            {
                colSpecBuffer.append(",");
            }
        }
        for (int i = 0; i < numOfRows; i++)
        {
            rowSpecBuffer.append("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE");
            if (f == null) break;
            if (i != numOfRows - 1)
            {
                rowSpecBuffer.append(",");
            }
        }
        FormLayout layout = new FormLayout(colSpecBuffer.toString(),
                                           rowSpecBuffer.toString());

        return layout;
    }

    //generate tooltip text.
    private String getPortToolTip(Integer ifIndex)
    {
        StringBuffer toolTipBuffer = new StringBuffer();
        // ifSpeed arrives as a string and is divided by 1,000,000 to show Mbps, so "100000000"
        // gives 100.0. A non-numeric string makes Double.parseDouble throw NumberFormatException,
        // which aborts building the whole grid from the constructor.
        double speed = Double.parseDouble(this._collector.getIfSpeed(ifIndex)) / (1000 * 1000);
        toolTipBuffer.append("<html>").append("<font color=green>");
        toolTipBuffer.append("&nbsp;").append("IP Address").append(":").append("&nbsp;").append(this._collector.getIpAdderss(ifIndex)).append("<br>");
        toolTipBuffer.append("&nbsp;").append("ifIndex").append(":").append("&nbsp;").append(ifIndex).append("<br>");
        toolTipBuffer.append("&nbsp;").append("ifDescr").append(":").append("&nbsp;").append(this._collector.getIfDescr(ifIndex)).append("<br>");
        toolTipBuffer.append("&nbsp;").append("ifType").append(":").append("&nbsp;").append(IfTypeUtil.getTypeString(this._collector.getIfType(ifIndex))).append("<br>");
        toolTipBuffer.append("&nbsp;").append("ifSpeed").append(":").append("&nbsp;").append(String.valueOf(speed)).append(" Mbps").append("<br>");
        toolTipBuffer.append("&nbsp;").append("ifPhysAdress").append(":").append("&nbsp;").append(this._collector.getIfPhysAddress(ifIndex));

        toolTipBuffer.append("&nbsp;").append("</font>").append("</html>");
        return toolTipBuffer.toString();
    }

    /**
     * Returns the field itself, so changes a caller makes to the map also change the grid's own
     * lookup.
     */
    public Map getChecker2ChartPaneMap()
    {
        return this._checker2ChartPaneMap;
    }
}
