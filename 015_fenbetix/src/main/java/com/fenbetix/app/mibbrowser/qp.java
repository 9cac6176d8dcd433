/*
 * Builds a Swing panel with a live time-series chart that has one series for each name from the
 * connector. Each constructor creates the connector from the agent properties and list. initData
 * then makes one capped TimeSeries per name, puts it in both the chart's dataset and a name-keyed
 * map, and only then builds the chart. Callers add points with update and empty all series with
 * clear. With a null agent, no connector is made and the chart has no series.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.Hashtable;
import java.util.Iterator;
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
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

class qp extends JPanel {
    /**
     * Null when the panel was built with a null agent; getConnector then returns null.
     */
    private xb _connect;

    private JFreeChart _chart;
    private ChartPanel _panel;
    private TimeSeriesCollection _dataset;
    /**
     * Maps each name to the same TimeSeries object held in _dataset, so a point added through the
     * map shows in the chart.
     */
    private Map _timeSeriesMap;

    /**
     * newSys is passed to xb.getNewSysInstance to get the connector; the two-argument constructor
     * uses new xb() instead.
     */
    public qp(AgentProperties mgr, List list, boolean newSys) throws Exception {
        super(new BorderLayout());
        if (mgr != null) {
            _connect = xb.getNewSysInstance(newSys);
            _connect.initConnector(mgr, list);
        }

        this.initData();
    }

    public qp(AgentProperties mgr, List list) throws Exception {
        super(new BorderLayout());
        if (mgr != null) {
            _connect = new xb();
            _connect.initConnector(mgr, list);
        }

        this.initData();
    }

    private void initData() {
        // If the connector reports failure, construction stops with an unchecked
        // NumberFormatException before any series or chart exists.
        if (_connect != null && !_connect.isSuccessful())
            throw new NumberFormatException();
        _timeSeriesMap = new Hashtable();
        _dataset = new TimeSeriesCollection();

        if (_connect != null) {
            List list = _connect.getNames();
            for (int i = 0, n = list.size(); i < n; i++) {
                String name = list.get(i).toString();
                TimeSeries series = new TimeSeries(name, Millisecond.class);
                // Once a series holds the configured maximum, each new point drops the oldest one.
                series.setMaximumItemCount(MainFrame.getConfig().getMaxSeriesItem());
                _dataset.addSeries(series);
                _timeSeriesMap.put(name, series);
            }
        }

        // The chart is built after all series are in the dataset, because createChart styles only
        // the series present at that moment.
        _chart = this.createChart(_dataset);
        _panel = new ChartPanel(_chart, true);
        _panel.setBackground(Color.GREEN);
        this.add(_panel);
    }

    private JFreeChart createChart(XYDataset dataset) {
        JFreeChart chart = ChartFactory.createTimeSeriesChart("", MibBrowserUtil.getString("Time"), MibBrowserUtil.getString("Value"), dataset, true, true, false);
        XYPlot plot = chart.getXYPlot();
        ValueAxis axis = plot.getDomainAxis();
        // The time axis shows a trailing window of 60000 ms, so only the last minute of points is
        // in view.
        axis.setFixedAutoRange(60000);

        NumberAxis valueAxis = new NumberAxis(MibBrowserUtil.getString("Value"));
        // Lets the value axis fit closely around the data instead of stretching down to zero.
        valueAxis.setAutoRangeIncludesZero(false);
        plot.setRangeAxis(valueAxis);

        chart.setBackgroundPaint(this.getBackground());
        plot.setBackgroundPaint(Color.DARK_GRAY);

        plot.setDomainGridlinePaint(Color.GREEN);
        plot.setRangeGridlinePaint(Color.GREEN);

        // getLegend is non-null here only because the chart was created with the legend flag set
        // to true.
        LegendTitle title = chart.getLegend();
        title.setBackgroundPaint(Color.DARK_GRAY);
        title.setItemPaint(Color.GREEN);

        // The cast relies on the time-series chart's default renderer being an
        // XYLineAndShapeRenderer.
        XYLineAndShapeRenderer _renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        Shape shapes = new Ellipse2D.Double(-2D, -2D, 4D, 4D);
        _renderer.setBaseShapesVisible(true);
        _renderer.setBaseShapesFilled(true);
        for (int i = 0, n = dataset.getSeriesCount(); i < n; i++) {
            _renderer.setSeriesShape(i, shapes);
            _renderer.setSeriesFillPaint(i, Color.yellow);
            _renderer.setSeriesOutlinePaint(i, Color.gray);
        }

        return chart;
    }

    public Map getTimeSeriesMap() {
        return _timeSeriesMap;
    }

    public TimeSeries getTimeSeries(String oid) {
        return (TimeSeries) _timeSeriesMap.get(oid);
    }

    public TimeSeriesCollection getDataset() {
        return _dataset;
    }

    public JFreeChart getChart() {
        return _chart;
    }

    public ChartPanel getChartPanel() {
        return _panel;
    }

    public xb getConnector() {
        return _connect;
    }

    /**
     * oid must be one of the names given at construction; otherwise the lookup is null and this
     * call throws NullPointerException. A time period already present has its value replaced
     * rather than added twice.
     */
    public synchronized void update(String oid, RegularTimePeriod time, Number value) {
        this.getTimeSeries(oid).addOrUpdate(time, value);
    }

    /**
     * Empties each series but keeps it in the map and dataset, so later updates for the same names
     * still work.
     */
    public synchronized void clear() {
        for (Iterator iter = _timeSeriesMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry element = (Map.Entry) iter.next();
            TimeSeries serie = (TimeSeries) element.getValue();
            serie.clear();
        }
    }
}
