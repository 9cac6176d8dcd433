package com.fenbetix.app.mibbrowser.chart;

import com.fenbetix.app.mibbrowser.chart2.InterfaceMonitor;

import com.fenbetix.util.GridSpacers;
import com.fenbetix.util.InterfaceTypes;
import com.fenbetix.util.MibBrowserUtil;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * This class displays the pie charts of all the ports for an IP address in a grid.
 *
 */
public class PortPieChartGrid extends JPanel {
    private InterfaceMonitor _collector;
    private Map _checker2ChartPaneMap = new HashMap();

    /**
     * Number of nodes(PortPieChartPane) per row
     */
    public static final int NUM_OF_NODES_PER_ROW = 6;

    public PortPieChartGrid(InterfaceMonitor collector) {
        super(new BorderLayout());
        this._collector = collector;

        this.add(createPortPieChartPane(), BorderLayout.CENTER);
    }

    /**
     * Create a container contains all the port pie charts for a target IP address.
     *
     * @return the scroll pane holding the port pie charts.
     */
    private JScrollPane createPortPieChartPane() {
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        List ifIndexList = this._collector.getIfIndex2CheckerMapKeys();
        // The "No data" label is used only when getSharedStrings() is null; with non-null shared
        // strings an empty list still goes on to build a grid.
        if (strArr1 == null && ifIndexList.size() == 0) {
            // No data available
            return new JScrollPane(new JLabel("<html><h1>No data available.</h1></html>"));
        }
        // Sorts, in place, the list the collector returned, so panes are laid out in ascending
        // ifIndex order.
        Collections.sort(ifIndexList);
        PortPieChartPane portPieChartPane;
        Integer ifIndex;
        JPanel pieChartPanel = new JPanel();
        FormLayout layout = getFormLayout(ifIndexList.size());
        CellConstraints cc = null;
        cc = new CellConstraints();

        pieChartPanel.setLayout(layout);
        int i = 0;
        int length1 = ifIndexList.size();
        while (i < length1) {
            ifIndex = (Integer) ifIndexList.get(i);
            portPieChartPane = new PortPieChartPane(MibBrowserUtil.getString("BandwidthUtilTitle", "Bandwidth Utilization"), ifIndex, this._collector.getIpAddress(ifIndex), getPortToolTip(ifIndex));
            // Charts sit on even cells and fillers on odd ones. For example, i = 7 gives column (7
            // % 6 + 1) * 2 = 4 and row (7 / 6 + 1) * 2 = 4, the second chart of the second row.
            pieChartPanel.add(portPieChartPane, cc.xy((i % NUM_OF_NODES_PER_ROW + 1) * 2, (i / NUM_OF_NODES_PER_ROW + 1) * 2));
            // Keyed by ifIndex, so a duplicate ifIndex replaces the earlier pane in the map.
            this._checker2ChartPaneMap.put(ifIndex, portPieChartPane);
            if (strArr1 != null) {
                break;
            }
            i++;
        }

        // Fill the components.
        fillComponents(pieChartPanel, ifIndexList.size());

        JScrollPane scrollPane = new JScrollPane(pieChartPanel);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        return (scrollPane);
    }

    /**
     * Initialize the listeners of every pie chart pane in this grid.
     *
     * @param listeners the listeners handed to each pie chart pane
     */
    public void initPortPieChartListeners(List listeners) {
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        Collection pieChartPanes = this._checker2ChartPaneMap.values();
        Iterator pieChartPaneItor = pieChartPanes.iterator();
        PortPieChartPane pieChartPane;
        while (pieChartPaneItor.hasNext()) {
            pieChartPane = (PortPieChartPane) pieChartPaneItor.next();
            // The map is a HashMap, so panes are visited in no fixed order; with non-null shared
            // strings only the first one visited gets listeners.
            pieChartPane.initListeners(listeners);
            if (strArr1 == null) {
                continue;
            }
            return;
        }
    }

    /**
     * Set the title of each PortPieChartPane in this grid.
     *
     * @param text - the String to display.
     */
    public void setPortPieChartPaneTitle(String text) {
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        Collection values = this._checker2ChartPaneMap.values();
        Iterator iterator = values.iterator();
        PortPieChartPane portPieChartPane;
        while (iterator.hasNext()) {
            portPieChartPane = (PortPieChartPane) iterator.next();
            portPieChartPane.setTitleLabelText(text);
            if (strArr1 == null) {
                continue;
            }
            return;
        }
    }

    /**
     * Fill the extra space.
     *
     * @param parent the panel holding the pie charts
     * @param length being used for determine chart pane in each row.
     */
    private void fillComponents(JPanel parent, int length) {
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        // Must compute the same column count as getFormLayout. For 8 ports, 8 / 6 = 1 gives 6
        // columns, 12 column indices and (1 + 1) * 2 = 4 row indices. For 4 ports it gives 4
        // columns and 8 column indices.
        int i = length / NUM_OF_NODES_PER_ROW;
        int col = 0;
        if (strArr1 == null && i > 0) {
            col = PortPieChartGrid.NUM_OF_NODES_PER_ROW;
        } else {
            col = strArr1 == null ? length : i;
            col = col % NUM_OF_NODES_PER_ROW;
        }
        int[] cols = new int[col * 2];// doubled for the fill columns
        int[] rows = new int[(length / NUM_OF_NODES_PER_ROW + 1) * 2];// doubled for the filled rows
        int i1 = 0;
        int n = cols.length;
        while (i1 < n) {
            cols[i1] = i1 + 1;
            if (strArr1 != null) {
                break;
            }
            i1++;
        }

        i1 = 0;
        int n1 = rows.length;
        while (i1 < n1) {
            rows[i1] = i1 + 1;
            i1++;
            if (strArr1 != null) {
                return;
            }
        }

        GridSpacers.addFillComponents(parent, cols, rows);
    }

    /**
     * Create a FormLayout instance.
     *
     * @param length for calculating opts
     * @return the FormLayout instance
     */
    private FormLayout getFormLayout(int length) {
        String[] strArr1 = PortSummaryPane.getSharedStrings();
        String opts = null;
        // two specs per node: a filler and the chart pane
        opts = "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE";
        StringBuilder builder = new StringBuilder();
        StringBuilder rowSpec = new StringBuilder();

        // Fewer than six ports use one column pair per port; six or more always use six pairs. For
        // 8 ports this gives 6 * 2 = 12 column specs and 8 / 6 + 1 = 2 row pairs, i.e. 4 row
        // specs. These match the highest cell index used at line 215.
        int quotient = length / NUM_OF_NODES_PER_ROW;

        int cols = 0;
        if (strArr1 == null && quotient > 0) {
            cols = PortPieChartGrid.NUM_OF_NODES_PER_ROW;
        } else {
            cols = strArr1 == null ? length : quotient;
            cols = cols % NUM_OF_NODES_PER_ROW;
        }

        // A multiple of six still adds a row pair: 12 ports give 3 row pairs, and the last one
        // stays empty.
        int rows = length / NUM_OF_NODES_PER_ROW + 1;
        int i = 0;
        while (i < cols) {
            builder.append(opts);
            if (strArr1 != null) {
                break;
            }
            if (i != cols - 1) {
                builder.append(",");
            }
            i++;
        }

        i = 0;
        while (i < rows) {
            rowSpec.append(opts);
            if (strArr1 != null) {
                break;
            }
            if (i != rows - 1) {
                rowSpec.append(",");
            }
            i++;
        }

        return (new FormLayout(builder.toString(), rowSpec.toString()));
    }

    /**
     * Get the tool tip for the port.
     *
     * @param ifIndex
     * @return tool tip
     */
    private String getPortToolTip(Integer ifIndex) {
        StringBuffer buffer = new StringBuffer();
        // The collector gives ifSpeed as a string in bits per second. "100000000" becomes 100.0
        // Mbps. A non-numeric value throws NumberFormatException.
        double ifSpeed = (Double.parseDouble(this._collector.getIfSpeed(ifIndex)) / 1000000);

        buffer.append("<html>").append("<font color=green>");
        buffer.append("&nbsp;").append("IP Address").append(":").append("&nbsp;");
        buffer.append(this._collector.getIpAdderss(ifIndex)).append("<br>");
        buffer.append("&nbsp;").append("ifIndex").append(":").append("&nbsp;");
        buffer.append(ifIndex).append("<br>");
        buffer.append("&nbsp;").append("ifDescr").append(":").append("&nbsp;");
        buffer.append(this._collector.getIfDescr(ifIndex)).append("<br>");
        buffer.append("&nbsp;").append("ifType").append(":").append("&nbsp;");
        buffer.append(InterfaceTypes.getTypeString(this._collector.getIfType(ifIndex))).append("<br>");
        buffer.append("&nbsp;").append("ifSpeed").append(":").append("&nbsp;");
        buffer.append(String.valueOf(ifSpeed)).append(" Mbps").append("<br>");
        buffer.append("&nbsp;").append("ifPhysAdress").append(":").append("&nbsp;");
        buffer.append(this._collector.getIfPhysAddress(ifIndex));
        buffer.append("&nbsp;").append("</font>").append("</html>");
        return (buffer.toString());
    }

    /**
     * @return Returns the checker2ChartPaneMap.
     */
    public Map getChecker2ChartPaneMap() {
        return (this._checker2ChartPaneMap);
    }
}
