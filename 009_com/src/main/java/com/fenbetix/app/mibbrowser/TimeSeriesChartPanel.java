/*
 * Draws a live JFreeChart time-series line chart with one series per name reported by an
 * SnmpRequestManager connector. Both constructors build the connector only when agent properties
 * are given, then call initData. initData creates the series, registers each one in a name-keyed
 * map and in the dataset, and builds the chart. Callers then push points by name through update
 * and can empty every series with clear. update and clear synchronize on the panel.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

class TimeSeriesChartPanel extends JPanel
{
    private Map _timeSeriesMap;
    private TimeSeriesCollection _dataset;
    private JFreeChart _chart;
    private ChartPanel _panel;
    private SnmpRequestManager _connect;
    
    /**
     * bv3NewInstance is passed to SnmpRequestManager.getNewSysInstance, while the other
     * constructor creates its connector with new. With null agentProperties, no connector exists
     * and the chart starts with no series.
     */
    public TimeSeriesChartPanel(AgentProperties agentProperties, List receivers, boolean bv3NewInstance) throws Exception {
        super(new BorderLayout());
        if (agentProperties != null) {
            this._connect = SnmpRequestManager.getNewSysInstance(bv3NewInstance);
            this._connect.initConnector(agentProperties, receivers);
        }
        this.initData();
    }
    
    public TimeSeriesChartPanel(final AgentProperties agentProperties, final List receivers) throws Exception {
        super(new BorderLayout());
        if (agentProperties != null) {
            (this._connect = new SnmpRequestManager()).initConnector(agentProperties, receivers);
        }
        this.initData();
    }
    
    private void initData() {
        // a connector that failed to initialize cannot feed the chart
        if (this._connect != null && !this._connect.isSuccessful()) {
            // The constructor then fails, and no chart or map is built.
            throw new NumberFormatException();
        }
        this._timeSeriesMap = new Hashtable();
        this._dataset = new TimeSeriesCollection();
        if (this._connect != null) {
            final List names = this._connect.getNames();
            for (int size = names.size(), i = 0; i < size; ++i) {
                final String string = names.get(i).toString();
                final TimeSeries timeSeries = new TimeSeries(string, Millisecond.class);
                timeSeries.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
                this._dataset.addSeries(timeSeries);
                // If two names are equal, the map keeps only the later series, while both stay in
                // the dataset and the legend.
                this._timeSeriesMap.put(string, timeSeries);
            }
        }
        this._chart = this.createChart(this._dataset);
        this._panel = new ChartPanel(this._chart, true);
        this._panel.setBackground(Color.GREEN);
        this.add(this._panel);
    }
    
    private JFreeChart createChart(final XYDataset xyDataset) {
        final JFreeChart chart = ChartFactory.createTimeSeriesChart("", MibBrowserUtil.getString("Time"), MibBrowserUtil.getString("Value"), xyDataset, true, true, false);
        final XYPlot xyPlot = chart.getXYPlot();
        // The time axis shows a window of 60000 ms, which is the most recent 60 seconds of data.
        xyPlot.getDomainAxis().setFixedAutoRange(60000.0);
        final NumberAxis rangeAxis = new NumberAxis(MibBrowserUtil.getString("Value"));
        // Without the forced zero, values such as 1000 to 1010 fill the whole axis height instead
        // of appearing as a flat line near the top.
        rangeAxis.setAutoRangeIncludesZero(false);
        xyPlot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
        xyPlot.setRangeAxis(rangeAxis);
        chart.setBackgroundPaint(this.getBackground());
        xyPlot.setBackgroundPaint(Color.DARK_GRAY);
        xyPlot.setDomainGridlinePaint(Color.GREEN);
        xyPlot.setRangeGridlinePaint(Color.GREEN);
        final LegendTitle legend = chart.getLegend();
        legend.setBackgroundPaint(Color.DARK_GRAY);
        legend.setItemPaint(Color.GREEN);
        final XYLineAndShapeRenderer xyLineAndShapeRenderer = (XYLineAndShapeRenderer)xyPlot.getRenderer();
        // A 4-by-4 circle offset by -2 so that it is centred on each data point.
        final Ellipse2D.Double shape = new Ellipse2D.Double(-2.0, -2.0, 4.0, 4.0);
        xyLineAndShapeRenderer.setBaseShapesVisible(true);
        xyLineAndShapeRenderer.setBaseShapesFilled(true);
        // Only series that already exist when the chart is built get the shape and paints here.
        // Series added later use the renderer defaults.
        for (int seriesCount = xyDataset.getSeriesCount(), i = 0; i < seriesCount; ++i) {
            xyLineAndShapeRenderer.setSeriesShape(i, shape);
            xyLineAndShapeRenderer.setSeriesFillPaint(i, Color.yellow);
            xyLineAndShapeRenderer.setSeriesOutlinePaint(i, Color.gray);
        }
        return chart;
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public Map getTimeSeriesMap() {
        return this._timeSeriesMap;
    }
    
    public TimeSeries getTimeSeries(final String s) {
        return (TimeSeries) this._timeSeriesMap.get(s);
    }
    
    public TimeSeriesCollection getDataset() {
        return this._dataset;
    }
    
    public JFreeChart getChart() {
        return this._chart;
    }
    
    public ChartPanel getChartPanel() {
        return this._panel;
    }
    
    public SnmpRequestManager getConnector() {
        return this._connect;
    }
    
    public synchronized void update(final String s, final RegularTimePeriod regularTimePeriod, final Number n) {
        final TimeSeries timeSeries = this.getTimeSeries(s);
        if (timeSeries == null) {
            System.out.println("return because timeseries is null. key:" + s);
            return;
        }
        // The cap is re-read from the config on every call, so a changed maximum takes effect on
        // the next point. Once a series is over the cap, its oldest items are dropped.
        timeSeries.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
        // A point for a time period that is already present replaces that value instead of adding
        // a second point.
        timeSeries.addOrUpdate(regularTimePeriod, n);
    }
    
    /**
     * Removes the data points but keeps every series in the map and the dataset, so later update
     * calls still find them by name.
     */
    public synchronized void clear() {
        final Iterator<Map.Entry> iterator = this._timeSeriesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            ((TimeSeries) iterator.next().getValue()).clear();
        }
    }
}
