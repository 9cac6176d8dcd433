/*
 * Plots one time series per interface of an InterfaceStatsCollector on a JFreeChart line chart
 * that slides over the last minute. The constructor fills the dataset before building the chart,
 * so the series-to-paint map captured in createChart holds only the series present at that moment.
 * Interfaces that are up and error-free go into both the dataset and timeSeriesMap, while down or
 * erroring ones are parked in hadRemoveTimeSeriesMap. Callers push samples through
 * updateTimeSeriesDataset, which subclasses may override, and the stopped flag lets a subclass
 * halt further plotting. Series labels depend on the static view flags of SwitchPortPanel and
 * PortViewPane.
 */
package com.fenbetix.app.mibbrowser.interfacestats;

import com.fenbetix.app.mibbrowser.DiscoveryLink;
import com.fenbetix.app.mibbrowser.SwitchPortMapper;
import com.fenbetix.app.mibbrowser.SwitchPortPanel;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Paint;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public abstract class BaseTimeSeriesPanel extends JPanel {

    private JFreeChart chart;
    private TimeSeriesCollection dataset;
    /**
     * Maps an interface index (Integer) to the TimeSeries currently in the dataset; a new map is
     * created on every initDataset call.
     */
    private Map timeSeriesMap;
    /**
     * Holds series for interfaces that were down or in work error at the last initDataset; these
     * series are not in the dataset.
     */
    private Map hadRemoveTimeSeriesMap;
    private InterfaceStatsCollector deviceData;
    /**
     * Once true, updateTimeSeriesDataset and the subclass overrides drop every sample until
     * setStopped(false) is called.
     */
    private boolean stopped = false;
    /**
     * Maps each series key to the paint the renderer gave it; it is built only once, in
     * createChart.
     */
    private Map seriesKey2PaintMap;

    public BaseTimeSeriesPanel(String title, InterfaceStatsCollector collector) {
        super(new BorderLayout());
        this.deviceData = collector;
        dataset = new TimeSeriesCollection();

        // Must run before createChart, because createSeriesPaintMap reads its series from this
        // dataset; reversing the order would leave the paint map empty.
        initDataset(collector);
        chart = createChart(title);
        JPanel panel = new ChartPanel(chart, true);
        add(panel, BorderLayout.CENTER);
    }

    public void refreshChart() {
        // Forces switch-port labelling (interface name or "Port n") and turns off ifIndex/IP
        // labelling before the series are rebuilt, so getDisplayName takes names from the
        // SwitchPortMapper links.
        SwitchPortPanel._isSwitchPortView = true;
        PortViewPane._isPortViewPane = false;
        initDataset(deviceData);
        // Only notifies the chart's listeners; seriesKey2PaintMap keeps the entries it got at
        // construction.
        chart.fireChartChanged();

    }

    public void initDataset(InterfaceStatsCollector deviceData) {
        // Rebuilding from scratch drops all earlier samples, so each refresh starts with empty
        // series.
        dataset.removeAllSeries();
        timeSeriesMap = new HashMap();
        hadRemoveTimeSeriesMap = new HashMap();

        List keys = deviceData.getIfIndex2CheckerMapKeys();
        // Sorts the returned list in place, so series are added, and so coloured and listed in the
        // legend, in ascending ifIndex order.
        Collections.sort(keys);

        for (int i = 0, size = keys.size(); i < size; i++) {
            Integer ifIndex = (Integer) keys.get(i);
            String displayName = getDisplayName(deviceData, ifIndex);

            // An empty name occurs when neither view flag is set; such interfaces get no series at
            // all.
            if (!displayName.equals("")) {
                TimeSeries ts = new TimeSeries(displayName, Millisecond.class);
                // Only interfaces that are neither down nor in work error are plotted; the rest
                // keep a ready series in hadRemoveTimeSeriesMap that callers can move back later.
                if (!deviceData.isDown(ifIndex)
                        && !deviceData.isWorkError(ifIndex)) {
                    dataset.addSeries(ts);
                    timeSeriesMap.put(ifIndex, ts);
                } else {
                    hadRemoveTimeSeriesMap.put(ifIndex, ts);
                }
            }
        }
    }

    /**
     * Returns null for interfaces not currently plotted, which updateTimeSeriesDataset treats as
     * nothing to do.
     */
    public TimeSeries getTimeSeries(Integer ifIndex) {
        TimeSeries ts = (TimeSeries) timeSeriesMap.get(ifIndex);
        return ts;
    }

    /**
     * Changes only the map: the series stays in the chart dataset, but updateTimeSeriesDataset no
     * longer feeds it.
     */
    public void removeFromTimeSeriesMap(Integer ifIndex) {
        if (isContainInTimeSeriesMap(ifIndex)) {
            timeSeriesMap.remove(ifIndex);
        }
    }

    /**
     * Ignores the call while the collector reports the interface down or in work error; the
     * dataset itself is never touched here.
     */
    public void addToTimeSeriesMap(Integer ifIndex, TimeSeries ts) {
        if (!deviceData.isDown(ifIndex) && !deviceData.isWorkError(ifIndex)) {
            timeSeriesMap.put(ifIndex, ts);
        }
    }

    public boolean isContainInTimeSeriesMap(Integer ifIndex) {
        return timeSeriesMap.containsKey(ifIndex) ? true : false;
    }

    public boolean isContainInHadRemoveTimeSeries(Integer ifIndex) {
        return hadRemoveTimeSeriesMap.containsKey(ifIndex) ? true : false;
    }

    public TimeSeries getHadRemoveTimeSeries(Integer ifIndex) {
        return (TimeSeries) hadRemoveTimeSeriesMap.get(ifIndex);
    }

    /**
     * Removes the entry only once the collector reports the interface up and error-free; otherwise
     * the parked series is kept.
     */
    public void removeFromHadRemoveTimeSeriesMap(Integer ifIndex) {
        if (!deviceData.isDown(ifIndex)&& !deviceData.isWorkError(ifIndex)) {
            hadRemoveTimeSeriesMap.remove(ifIndex);
        }
    }

    public void addToHadRemoveTimeSeriesMap(Integer ifIndex, TimeSeries ts) {
        hadRemoveTimeSeriesMap.put(ifIndex, ts);
    }

    /**
     * Appends the value at the given time to the interface's series; the call is ignored while
     * stopped or when the ifIndex has no plotted series.
     */
    public void updateTimeSeriesDataset(Integer ifIndex, Millisecond now,
            double value) {

        if (isStopped())
            return;
        TimeSeries return_ts = (TimeSeries) timeSeriesMap.get(ifIndex);
        if (return_ts == null)
            return;
        return_ts.add(now, value);
    }

    /**
     * Builds the legend label from the static view flags. For example, ifIndex 3 with no matching
     * link in switch-port view gives "Port 3", and in port view with an address containing
     * DEFAULT_IP_ADDRESS it gives " ifIndex 3" with a leading space. With both flags set the two
     * parts are joined; with neither set the result is empty.
     */
    public String getDisplayName(InterfaceStatsCollector dm, Integer ifIndex) {
        StringBuffer b = new StringBuffer();
        String ipAdd = dm.getIpAddress(ifIndex);
        if (SwitchPortPanel._isSwitchPortView) {
            String interfaceName = getInterfaceName(String.valueOf(ifIndex));
            if (interfaceName == null)
                b.append("Port ").append(ifIndex);
            else
                b.append(interfaceName);
        }
        if (PortViewPane._isPortViewPane) {
            // A null address returns early with only the ifIndex part.
            if (ipAdd == null) {
                b.append(" ifIndex ").append(ifIndex);
                return b.toString();
            }
            // Any address containing the default marker counts as unknown and is shown as the
            // ifIndex alone.
            if (ipAdd.indexOf(InterfaceStats.DEFAULT_IP_ADDRESS) < 0) {
                b.append(ipAdd).append(" (ifIndex ").append(ifIndex).append(")");
            } else {
                b.append(" ifIndex ").append(ifIndex);
            }
        }
        return b.toString();
    }

    /**
     * Scans every discovered link comparing ifIndex strings; if several links match, the last
     * one's name wins, and null means no match.
     */
    public String getInterfaceName(String ifIndex) {
        String ifName = null;
        List l = SwitchPortMapper.getLinks();
        for (int i = 0, size = l.size(); i < size; i++) {
            DiscoveryLink dl = (DiscoveryLink) l.get(i);
            String localIfIndex = dl.getIfIndex();
            
            if (localIfIndex.equals(ifIndex))
                ifName = dl.getIfName();

        }
        return ifName;
    }

    private JFreeChart createChart(String title) {
        JFreeChart chart = ChartFactory
                .createTimeSeriesChart(MibBrowserUtil.getString(
                        "TimeSeriesChartPaneTitle", title), MibBrowserUtil
                        .getString("Time"), MibBrowserUtil.getString("Percent",
                        "Percent (%)"), dataset, true, true, false);

        XYPlot plot = (XYPlot) chart.getPlot();
        ValueAxis axis = plot.getDomainAxis();
        // A fixed auto range of 60,000 ms keeps the domain axis sliding over the latest minute of
        // data.
        axis.setFixedAutoRange(1000 * 60);

        // Replaces the default range axis with one that does not force zero into view, so small
        // variations stay visible.
        NumberAxis range = new NumberAxis(MibBrowserUtil.getString("Percent",
                "Percent (%)"));
        range.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(range);

        chart.setBackgroundPaint(getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);
        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);
        // The cast relies on createTimeSeriesChart supplying an XYLineAndShapeRenderer; shapes are
        // turned on so each sample shows as a filled point.
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot
                .getRenderer();
        renderer.setBaseShapesVisible(true);
        renderer.setBaseShapesFilled(true);

        LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);

        // Must run after the dataset is attached to the plot, since it reads the series through
        // plot.getDataset().
        seriesKey2PaintMap = createSeriesPaintMap(plot);

        return chart;

    }

    private Map createSeriesPaintMap(XYPlot plot) {
        Map seriesKey2PaintMap = new HashMap();
        TimeSeriesCollection dataset = (TimeSeriesCollection) plot.getDataset();
        // For each series index i, takes the renderer's paint for item 0 of that series and stores
        // it under the series key.
        for (int i = 0, size = dataset.getSeriesCount(); i < size; i++) {
            TimeSeries ts = dataset.getSeries(i);
            Paint p = plot.getRendererForDataset(plot.getDataset())
                    .getItemPaint(i, 0);
            seriesKey2PaintMap.put(ts.getKey(), p);
        }

        return seriesKey2PaintMap;
    }

    public Map getSeriesKey2PaintMap() {
        return seriesKey2PaintMap;
    }

    public JFreeChart getChart() {
        return chart;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
